package app.forms;

import ketabche.sayehichkas;

/** Fills a template: "@@template_paramN@@" becomes the Nth argument, expanded. */
public class TemplateEngine {
    public static String render(DataResource template, String[] args) throws java.io.IOException {
        String s = StringUtils.toString(template.getData());
        for (int i = 0; i < args.length; i++)
            s = StringUtils.replace(s, "@@template_param" + (i + 1) + "@@", sayehichkas.instance.expand(args[i]));
        return s;
    }
}
