package ketabche;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.forms.ActionPanel;
import app.forms.Archive;
import app.forms.CommandHandler;
import app.forms.CompositeUrlHandler;
import app.forms.ContentPanel;
import app.forms.DataResource;
import app.forms.FileListAction;
import app.forms.HtmlParser;
import app.forms.IndexWidget;
import app.forms.KeyboardLayout;
import app.forms.LoadingScreen;
import app.forms.Logger;
import app.forms.Messenger;
import app.forms.Navigator;
import app.forms.ScriptCommands;
import app.forms.ScriptException;
import app.forms.Settings;
import app.forms.StringUtils;
import app.forms.TextFileHandler;
import app.forms.TextInput;
import app.forms.TextParser;
import app.forms.Widget;
import app.forms.WidgetCanvas;
import app.forms.WidgetParser;
import ir.belvovik.toolkit.ExtraCommand;
import ir.belvovik.toolkit.parser.SmsTransferParser;

/**
 * The booklet reader. Everything it does is an action of its script language:
 * "c:name:arg:..." runs a command, "w:parser:address:param:..." shows what a parser makes of
 * an address, anything else is a literal. Actions are split on ';', arguments on ':', both
 * outside "{...}" and unless escaped with '\'; "{action}" in an argument is its result.
 */
public class sayehichkas extends MIDlet {
    public static sayehichkas instance;
    public static sayehichkas controller;

    private WidgetCanvas canvas;
    private Navigator pageView;
    private Messenger messenger = new Messenger();
    private ScriptCommands scriptCommands = new ScriptCommands(this);
    private Hashtable parsers = new Hashtable();
    private Vector commandHandlers = new Vector();
    private Vector searchHandlers = new Vector();
    private Archive[] archives = new Archive[0];
    private KeyboardLayout[] layouts = new KeyboardLayout[0];
    private KeyboardLayout layout;

    public sayehichkas() {
        instance = this;
        controller = this;
    }

    protected void startApp() {
        if (canvas != null) return;
        canvas = new WidgetCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        pageView = new Navigator();
        pageView.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        parsers.put("html", new HtmlParser());
        parsers.put("text", new TextParser());
        parsers.put("transfersms", new SmsTransferParser());
        commandHandlers.addElement(new ExtraCommand());
        searchHandlers.addElement(new TextFileHandler());
        DataResource.register(new CompositeUrlHandler());
        openArchives();
        loadLayouts();

        LoadingScreen loading = new LoadingScreen();
        canvas.add(loading);
        loading.start();
        String start = Settings.getInstance().get("start");
        try {
            runActions(start == null ? "w:html:/start.xml" : start);
        } catch (Exception e) {
            Logger.error("sayehichkas", "start", e);
        }
        loading.startAnimation(1);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** The archives that the "archives" application property lists, ';'-separated: no saved setting changes them. */
    private void openArchives() {
        String list = getAppProperty("archives");
        if (list == null) return;
        String[] addresses = split(list, ';');
        Vector opened = new Vector();
        for (int i = 0; i < addresses.length; i++) {
            try {
                InputStream is = new DataResource(expand(addresses[i])).openInputStream();
                if (is != null) opened.addElement(new Archive(is));
            } catch (Exception e) {
                Logger.log("sayehichkas", "archive " + addresses[i], e);
            }
        }
        archives = new Archive[opened.size()];
        opened.copyInto(archives);
    }

    /** A layout for each of the "languages" setting, the first one current. */
    private void loadLayouts() {
        String list = Settings.getInstance().get("languages");
        if (list == null) return;
        String[] languages = StringUtils.split(list, ',');
        Vector loaded = new Vector();
        for (int i = 0; i < languages.length; i++) {
            try {
                loaded.addElement(new KeyboardLayout(languages[i].trim()));
            } catch (Exception e) {
                Logger.log("sayehichkas", "layout " + languages[i], e);
            }
        }
        layouts = new KeyboardLayout[loaded.size()];
        loaded.copyInto(layouts);
        layout = layouts.length > 0 ? layouts[0] : null;
    }

    public Object[] runActions(String s) {
        return runActionList(s, true);
    }

    /**
     * One result per action; with show false a widget is returned without being shown.
     * An action that fails ends the list with a ScriptException.
     */
    public Object[] runActionList(String s, boolean show) {
        String[] actions = split(s, ';');
        Object[] results = new Object[actions.length];
        for (int i = 0; i < actions.length; i++) {
            try {
                results[i] = runAction(actions[i], show);
            } catch (ScriptException e) {
                throw e;
            } catch (RuntimeException e) {
                throw new ScriptException(e);
            }
        }
        return results;
    }

    private Object runAction(String action, boolean show) {
        String a = action.trim();
        if (a.startsWith("c:") || a.startsWith("w:")) {
            String[] p = split(action.substring(action.indexOf(':') + 1), ':');
            String[] args = new String[p.length - 1];
            System.arraycopy(p, 1, args, 0, args.length);
            if (a.startsWith("c:")) return command(p[0], args);
            if (parsers.get(p[0]) == null) throw new ScriptException("No parser: " + p[0]);
            WidgetParser parser;
            try {
                // a parser of its own: a page's iframe or widget is parsed while the page is
                parser = (WidgetParser) parsers.get(p[0]).getClass().newInstance();
            } catch (Exception e) {
                throw new ScriptException(e);
            }
            Object[] params = new Object[Math.max(0, args.length - 1)];
            System.arraycopy(args, 1, params, 0, params.length);
            Widget w = parser.parseUrl(args.length > 0 ? args[0] : null, params);
            if (show && w != null) pageView.show(w);
            return w;
        }
        return expand(action);
    }

    public Object runCommand(String name) {
        return command(name, new String[0]);
    }

    private Object command(String name, String[] args) {
        if ("back".equals(name)) {
            goBack();
            return null;
        } else if ("layout".equals(name)) {
            return layout == null ? "" : layout.getLanguage();
        } else if ("font".equals(name)) {
            Settings.getInstance().put("font", expand(args[0]));
            Widget page = pageView.getCurrentPage();
            if (page != null) page.onLayout(11, null);
            return null;
        } else if ("index".equals(name)) {
            try {
                IndexWidget index = new IndexWidget(expand(args[0]));
                index.addActionListener(new FileListAction());
                return index;
            } catch (java.io.IOException e) {
                throw new ScriptException(e);
            }
        } else if ("runscript".equals(name)) {
            scriptCommands.runScript(args);
            return null;
        } else if ("addpushregistration".equals(name)) {
            scriptCommands.addPushRegistration(args);
            return null;
        } else if ("checkcapability".equals(name)) {
            return scriptCommands.checkCapability(name, args);
        } else if ("checksum".equals(name)) {
            return Long.toString(scriptCommands.checksum(args));
        }
        Object result = scriptCommands.dispatch(name, args);
        for (int i = 0; result == null && i < commandHandlers.size(); i++)
            result = ((CommandHandler) commandHandlers.elementAt(i)).execute(name, args);
        return result;
    }

    /** Parts of s between separators outside "{...}" and not escaped; escapes are kept. */
    public String[] split(String s, char separator) {
        Vector parts = new Vector();
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') i++;
            else if (c == '{') depth++;
            else if (c == '}') depth--;
            else if (c == separator && depth == 0) {
                parts.addElement(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.addElement(s.substring(start));
        return StringUtils.toArray(parts);
    }

    /** Each "{action list}" replaced by its results, and the escapes removed. */
    public String expand(Object o) {
        if (o == null) return null;
        String s = o.toString();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int end = c == '{' ? closing(s, i) : -1;
            if (c == '\\' && i + 1 < s.length()) {
                sb.append(s.charAt(++i));
            } else if (end > 0) {
                Object[] results = runActions(s.substring(i + 1, end));
                for (int r = 0; r < results.length; r++)
                    if (results[r] != null) sb.append(results[r]);
                i = end;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int closing(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') i++;
            else if (c == '{') depth++;
            else if (c == '}' && --depth == 0) return i;
        }
        return -1;
    }

    /** Any text as a literal argument. */
    public String escape(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if ("\\:;{}".indexOf(s.charAt(i)) > -1) sb.append('\\');
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    /** Any text as a literal argument inside a page's attribute. */
    public String encode(String s) {
        StringBuffer sb = new StringBuffer();
        s = escape(s);
        for (int i = 0; i < s.length(); i++) {
            if ("&'\"<\r\n".indexOf(s.charAt(i)) > -1) sb.append("&#").append((int) s.charAt(i)).append(';');
            else sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    public int toInt(Object o) {
        return StringUtils.parseInt(expand(o));
    }

    /** The address to open: expanded, unless it is given expanded already. */
    public String openAddress(String address, boolean expanded) {
        return expanded ? address : expand(address);
    }

    public void goBack() {
        pageView.back();
    }

    public Hashtable getCommands() {
        return parsers;
    }

    public Archive[] getArchives() {
        return archives;
    }

    /** The "title.<file>" setting, or null. */
    public String getFileTitle(String fileName) {
        return Settings.getInstance().get("title." + fileName);
    }

    public Vector getSearchHandlers() {
        return searchHandlers;
    }

    public KeyboardLayout getLayout(String language) {
        for (int i = 0; i < layouts.length; i++)
            if (layouts[i].getLanguage().equals(language)) return layouts[i];
        return null;
    }

    public KeyboardLayout[] getLayouts() {
        return layouts;
    }

    /** The languages of the layouts, the current one first. */
    public String[] getLanguages() {
        String[] languages = new String[layouts.length];
        int n = 0;
        if (layout != null) languages[n++] = layout.getLanguage();
        for (int i = 0; i < layouts.length; i++)
            if (layouts[i] != layout) languages[n++] = layouts[i].getLanguage();
        return languages;
    }

    /** Makes a layout current, for the focused field of the panel and its keyboard too. */
    public void selectLayout(String language, ActionPanel panel) {
        KeyboardLayout l = getLayout(language);
        if (l == null) return;
        layout = l;
        if (panel != null) {
            Widget focused = panel.getContent().getFocusedWidget();
            if (focused instanceof TextInput) ((TextInput) focused).selectLayout(l);
            if (panel.getLanguagePanel() != null) {
                panel.hideLanguagePanel();
                panel.showLanguagePanel();
            }
        }
    }

    public WidgetCanvas getCanvas() {
        return canvas;
    }

    public Navigator getPageView() {
        return pageView;
    }

    public Messenger getMenu() {
        return messenger;
    }

    /** The current page's ContentPanel, or null. */
    public ContentPanel getActiveDialog() {
        Widget page = pageView.getCurrentPage();
        if (page instanceof ActionPanel && ((ActionPanel) page).getContent() instanceof ContentPanel)
            return (ContentPanel) ((ActionPanel) page).getContent();
        return null;
    }
}
