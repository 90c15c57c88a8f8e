package app.forms;

import ketabche.sayehichkas;

public class TextFileHandler extends FileHandler {

    public void search(DictionaryItem item) {
        System.out.println(sayehichkas.controller.escape(item.url));
        TextParser tp = new TextParser();
        HighlightTextPanel mf = (HighlightTextPanel) tp.parseUrl(sayehichkas.controller.escape(item.url), new Object[] {"true"});
        if (mf != null) {
            sayehichkas.controller.getPageView().show(mf);
            TextView tv = (TextView) mf.getContent();
            String s = tv.getText();

            TextSearch uk = new TextSearch();
            TextPosition c = uk.find(s, item.pattern, getSearchMode(), getSearchScope(), getSearchFlags());
            if (c != null) {
                tv.scrollTo(c.getX());
                tv.highlight(c.getX(), c.getY());
            } else {
                System.out.println("character not found!");
            }
        } else {
            System.out.println("File not found!: " + item.url);
        }
    }

    public boolean canHandle(DictionaryItem item) {
        return item.url.toLowerCase().endsWith(".txt");
    }
}
