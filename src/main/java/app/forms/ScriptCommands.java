/*
 * Implements the built-in script commands of the sayehichkas midlet. dispatch takes a command name
 * and its raw argument strings and returns a string result, or null for commands that only act or
 * that it does not know; booleans come back as "true" or "false". Arguments are expanded through
 * midlet.expand only when a command reads them. dispatch first stores the arguments in commandArgs
 * for argument to read, and helpers such as buildProcessCode call dispatch again, replacing them.
 * Several commands run further actions through midlet.runActions: inline, line by line from a
 * script resource, on a dialog button press, or on a new thread.
 */
package app.forms;

import java.io.InputStream;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.io.PushRegistry;

import ketabche.sayehichkas;

public class ScriptCommands {
    /**
     * Midlet of application.
     */
    private sayehichkas midlet;
    /**
     * Arguments of the dispatch call in progress; each dispatch call, including nested ones,
     * replaces them.
     */
    private String[] commandArgs;
    
    public ScriptCommands(sayehichkas owner) {
        midlet = owner;
    }
    
    /**
     * Returns the expanded argument at index, or defaultValue when there are no arguments or too
     * few.
     */
    public String argument(int index, String defaultValue) {
        String[] args = commandArgs;
        if (args != null && args.length > index) {
            String value = midlet.expand(args[index]);
            // Puts back the array read before expanding, so the current arguments are in place
            // again if expand replaced them.
            commandArgs = args;
            return value;
        }
        return defaultValue;
    }
    
    public void runScript(String[] p) {
        String scriptURL = midlet.expand(p[0]);
        DataResource dr = new DataResource(scriptURL);
        InputStream s = null;
        try {
            s = dr.openInputStream();
            if (s != null) {
                LineReader r = new LineReader(s, "UTF-8");
                // allLine gathers one command across continuation lines.
                String line = null, allLine = "";
                while ((line = r.readLine()) != null) {
                    line = line.trim();
                    // Blank lines and lines starting with '#' are skipped without ending a command
                    // that is being continued.
                    if (line.length() > 0 && line.charAt(0) != '#') {
                        allLine += line;
                        // a trailing '_' continues the command on the next line
                        if (allLine.charAt(allLine.length()-1)=='_')
                            allLine = allLine.substring(0, allLine.length()-1);
                        else {
                            // Substitution runs on the joined command: with p = {url, "x"},
                            // "@@script_param1@@" becomes the expansion of "x".
                            for (int i=1; i<p.length; i++)
                                allLine = StringUtils.replace(allLine, "@@script_param"+i+"@@", midlet.expand(p[i]));
                            // Each complete command runs before the next line is read; an
                            // exception ends the rest of the script and is logged.
                            midlet.runActions(allLine);
                            allLine = "";
                        }
                    }
                }
                
            } else System.out.println("Address not found: "+p[0]);
        } catch (Exception e) {
            Logger.log("StandardCommnads", "Error in execute script", e);
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (Exception e) {}
            }
        }
    }
    
    private void showMessage(String[] p) {
        if (p.length > 0) {
            // Shown for 4 seconds unless a second argument gives the time; seconds are converted
            // to ms for the Dialog.
            int time = 4;
            if (p.length>1) time = StringUtils.parseInt(midlet.expand(p[1]));

            Dialog d = new Dialog(midlet.expand(p[0]), time*1000);
            d.showOn(midlet.getPageView());
        }
    }
    
    private void showDialog(String[] p) {
        // Needs a message and a first button label; an empty or missing third argument leaves no
        // second button. The actions in p[3] and p[4] are passed to runActions without expanding.
        if (p.length > 1) {
            String message = midlet.expand(p[0]);
            final String button1 = midlet.expand(p[1]);
            final String button2 = p.length > 2 && p[2].length()>0 ?
                 midlet.expand(p[2]): null;
            final String action1 = p.length > 3 ? p[3]: null;
            final String action2 = p.length > 4 ? p[4]: null;
            
            Dialog d = new Dialog(message, button1, button2);
            d.showOn(midlet.getPageView());
            
            d.addActionListener(new ActionListener() {
                public void onAction(ActionEvent e) {
                    try {
                        // Buttons are told apart by label, so if both labels are equal the first
                        // action wins; the dialog closes after the press even when there is no
                        // action.
                        if (e.getLabel().equals(button1) && action1 != null) {
                            midlet.runActions(action1);
                        } else if (e.getLabel().equals(button2) && action2 != null) {
                            midlet.runActions(action2);
                        }
                        ((Dialog) e.getSource()).close();
                    } catch (ScriptException e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * Shows a dialog without buttons while args[1] runs on a new thread, then hides it; if that
     * action fails, args[2] runs when it is present.
     */
    private void showWaitMessage(final String[] args) throws ScriptException {
        String message = midlet.expand(args[0]);
        final Dialog d = new Dialog(message, null, null);
        d.showOn(midlet.getPageView());
        Thread th = new Thread() {
            public void run() {
                try {
                    midlet.runActions(args[1]);
                    d.setVisible(false);
                } catch(Exception e) {
                    e.printStackTrace();
                    d.setVisible(false);
                    if (args.length > 2)
                        try {
                            midlet.runActions(args[2]);
                        } catch (ScriptException e1) {
                            e1.printStackTrace();
                        }
                }
            }
        };
        th.start();
    }

    
    /**
     * Returns the size in bytes of the resource named by p[0] as a decimal string; no argument,
     * null data or any exception gives "0".
     */
    public String getContentLength(String[] p) {
        if (p.length > 0)
            try {
                DataResource dr = new DataResource(midlet.expand(p[0]));
                byte[] data = dr.getData();
                if (data == null) return "0";
                return Integer.toString( data.length );
            } catch (Exception e) {
                Logger.log("StandardCommnads", "getContentLength", e);
                return "0";
            }
        return "0";
    }
    
    /**
     * Sums the character codes of all arguments, then builds six bytes: each low nibble is the
     * next four bits of the sum, starting from the lowest, and each high nibble is random. For a
     * sum of 0x123 the low nibbles are 3, 2, 1, 0, 0, 0, with the first one in the top byte of the
     * 48-bit result. Only the low nibbles repeat between calls.
     */
    public long checksum(String[] p) {
        long res = 0, partRes;
        for (int i=0; i<p.length; i++) {
            char[] chars = p[i].toCharArray();
            for (int j=0; j<chars.length; j++)
                res += chars[j];
        }
        Random r = new Random();
        long fixed = 0;
        for (int i=0; i<6; i++) {
            partRes = res & 0x0f;
            res >>= 4;
            int rnd = (r.nextInt()&0x0f)<<4;
            partRes |= rnd;
            fixed = (fixed<<8) | partRes;
        }
        
        return fixed;
    }
    
    /**
     * p[0] is the connection name and p[1] the filter, with "*" used when it is missing or empty;
     * success runs p[2], a SecurityException runs p[4] and any other exception runs p[3].
     */
    public void addPushRegistration(String[] p) {
        try {
            String name = midlet.expand(p[0]);
            String filter = p.length>1 && p[1].length()>0 ? midlet.expand(p[1]): "*";
                
            PushRegistry.registerConnection(name, sayehichkas.class.getName(), filter);
            if (p.length > 2)
                midlet.runActions(p[2]);
        } catch (SecurityException e) {
            if (p.length > 4)
                try {
                    midlet.runActions(p[4]);
                } catch (ScriptException e1) {
                    e1.printStackTrace();
                }
            Logger.log("StandardCommnads", "Error in add push", e);
        } catch (Exception e) {
            if (p.length > 3)
                try {
                    midlet.runActions(p[3]);
                } catch (ScriptException e1) {
                    e1.printStackTrace();
                }
            Logger.log("StandardCommnads", "Error in add push", e);
        }
    }
    
    /**
     * Handles "str_" commands by their suffix; any other name or an unknown suffix gives null.
     */
    public String strCommand(String c, String[] p) throws ScriptException {
        if (c != null && c.startsWith("str_")) {
            c = c.substring(4);
            if ("len".equals(c))
                return Integer.toString(midlet.expand(p[0]).length());
            if ("load".equals(c))
                try {
                    DataResource dr = new DataResource(midlet.expand(p[0]));
                    byte[] data = dr.getData();
                    return StringUtils.toString(data);
                } catch (Exception e) {
                    Logger.log("StandardCommnads", "Error in str_load", e);
                    throw new ScriptException(e);
                }
            if ("encode".equals(c)) {
                // The raw argument goes to escape without expanding.
                return midlet.escape(p[0]);
            }
            // Case-insensitive test of whether the first argument contains any of the others;
            // fewer than two arguments gives "false".
            if ("contains".equals(c)) {
                if (p.length > 1) {
                    String s = midlet.expand(p[0]).toLowerCase();
                    for (int i=1; i<p.length; i++)
                        if (s.indexOf(midlet.expand(p[i]).toLowerCase()) > -1)
                            return "true";
                }
                return "false";
            }
            if ("replace".equals(c)) {
                String result = midlet.expand(p[0]);
                // Later arguments come in (from, to) pairs applied in order: "a-b", "-", "+" gives
                // "a+b".
                for (int i=1; i<p.length; i+=2)
                    result = StringUtils.replace(
                            result, midlet.expand(p[i]),
                            midlet.expand(p[i+1]));
                return result;
            }
            if ("pad".equals(c)) {
                String result = midlet.expand(p[0]);
                int toLen = StringUtils.parseInt(midlet.expand(p[1]));
                String  padStr = midlet.expand(p[2]);
                // Prepends the whole pad string until the length reaches toLen, so longer pads can
                // overshoot: "7", 4, "00" gives "007" and then "00007".
                while (result.length() < toLen)
                    result = padStr + result;
                
                return result;
            }
            
            return null;
        }
        return null;
    }
    
    /**
     * With no argument the answer is "true"; capabilities other than bluetooth and location give
     * "false".
     */
    public String checkCapability(String c, String[] p) {
        if (p.length > 0) {
            String capability = midlet.expand(p[0]);
            if ("bluetooth".equals(capability))
                return DeviceInfo.hasBluetooth() ? "true": "false";
            if ("location".equals(capability))
                return DeviceInfo.hasLocation() ? "true": "false";
            return "false";
        }
        return "true";
    }
    
    /**
     * Collects app name, version, platform, time zone id, touch support and screen size into one
     * serialized PropertyBag.
     */
    private String buildInfo() {
        PropertyBag bag = new PropertyBag();
        bag.put("name", midlet.getAppProperty("MIDlet-Name"));
        bag.put("version", midlet.getAppProperty("MIDlet-Version"));
        bag.put("platform", DeviceInfo.getPlatform());
        bag.put("zone", TimeZone.getDefault().getID());
        bag.put("touch", DeviceInfo.getInstance().isTouchScreen() ? "true": "false");
        bag.put("screen", DeviceInfo.getInstance().getScreenSize().toString());
        return bag.serialize();
    }
    
    private long rotateCode(long c) {
        // Shifts right by one bit and XORs with a fixed constant.
        return (c>>1)^0x79E0C98397L;
    }
    
    private long maskCode(long c) {
        // Shifts right by two bits, multiplies by 3 and keeps only the bits of a fixed mask.
        return ((c>>2)*3)&0x8BCE7A49L;
    }
    
    private long diffCode(long c1, long c2) {
        // Absolute XOR of the two codes, halved until it is at most 1000000: 3000000 gives 1500000
        // and then 750000.
        long res = Math.abs(c1 ^ c2);
        while (res > 1000000)
            res >>= 1;
        return res;
    }
    
    /**
     * Joins "1", the market code read through dispatch("p"), the app hash and a stored seven-digit
     * number. That number is made once, in 1000000..9999998, saved under a settings key and reused
     * on later calls.
     */
    private String buildProcessCode() {
        String marketCode = dispatch("p", new String[]{Codec.decode("YXJjaGl2ZV9tYXJrZXRfY29kZQ==")});
        String appCode = Integer.toString(buildAppHash());
        String first = marketCode + appCode;
        String propName = Codec.decode("bWpmYWNlX3Jj");
        Settings settings = Settings.getInstance();
        String prc = settings.get(propName);
        if (prc == null || prc.length() == 0) {
            Random r = new Random();
            prc = Integer.toString(r.nextInt(9000000-1) + 1000000);
            
            settings.put(propName, prc);
        }
        return "1" + first + Long.parseLong(prc);
    }
    
    private int buildAppHash() {
        // Unlike buildInfo, these values come through dispatch("midlet"), which replaces
        // commandArgs.
        String[] params = new String[] {
                dispatch("midlet", new String[]{"name"}),
                dispatch("midlet", new String[]{"vendor"}),
                dispatch("midlet", new String[]{"version"}),
                DeviceInfo.getPlatform()
        };
        
        int res = 0;
        for (int i=0; i<params.length; i++)
            res += sumChars(params[i]);
        // Halving keeps the hash in 0..9344: a sum of 20000 becomes 10000 and then 5000.
        while (res >= 9345)
            res >>= 1;
        return res;
    }
    
    private int sumChars(String s) {
        int res = 0;
        // A null value adds nothing to the hash.
        if (s != null) {
            char[] chars = s.toCharArray();
            for (int j=0; j<chars.length; j++)
                res += chars[j];
        }
        return res;
    }
    
    /**
     * Display, logic, screen size and settings commands come first, then the calculation commands;
     * a command the first chain handles without returning, such as "if" with one argument, falls
     * through to the final null.
     */
    public String dispatch(String c, String p[]) {
        commandArgs = p;
        
        Settings settings = Settings.getInstance();
        if ("message1".equals(c))
            showMessage(p);
        else if ("message2".equals(c))
            showDialog(p);
        else if ("message3".equals(c))
            showWaitMessage(p);
        else if ("trace".equals(c)) {
            for (int i=0; i<p.length; i++) {
                System.out.println(i+": "+midlet.expand(p[i]));
                System.out.println();
            }
        }
        else if ("midlet".equals(c)) {
            if (p.length > 0) {
                String pName = argument(0, "");
                if ("name".equals(pName))
                    return midlet.getAppProperty("MIDlet-Name");
                if ("vendor".equals(pName))
                    return midlet.getAppProperty("MIDlet-Vendor");
                if ("version".equals(pName))
                    return midlet.getAppProperty("MIDlet-Version");
                // Names other than name, vendor and version are read directly as app property
                // keys.
                return midlet.getAppProperty(pName);
            }
        } else if ("touchsupport".equals(c))
            return DeviceInfo.getInstance().isTouchScreen() ? "true": "false";
        else if ("if".equals(c)) {
            if (p.length > 1) {
                // Compares the first two expanded arguments as strings and returns the expanded
                // third or fourth argument, or "true"/"false" when they are absent.
                Object val1 = argument(0, null);
                Object val2 = argument(1, null);
                
                if (val1 != null && val1.equals(val2))
                    return argument(2, "true");
                else
                    return argument(3, "false");
            }
        } else if ("or".equals(c)) {
            if (p.length > 1) {
                try {
                    Object val1 = argument(0, null);
                    Object val2 = argument(1, null);
                    
                    // Only the first two arguments are considered.
                    return ("true".equals(val1) || "true".equals(val2)) ? "true": "false";
                } catch (Exception e) {
                    return "false";
                }
            }
        } else if ("and".equals(c)) {
            if (p.length > 0) {
                // Every argument must expand to "true"; with no arguments control falls through to
                // null.
                for (int i=0; i<p.length; i++) {
                    Object val = midlet.expand(p[i]);
                    if (!"true".equals(val)) return "false";
                }
                return "true";
            }
        } else if ("not".equals(c)) {
            if (p.length > 0) {
                // Gives "false" only for "true"; anything else, including no argument, gives
                // "true".
                String val = midlet.expand(p[0]);
                if ("true".equals(val)) return "false";
                else if ("false".equals(val)) return "true";
            }
            return "true";
        } else if ("smaller".equals(c)) {
            if (p.length > 1) {
                // Both values go through midlet.toInt; the optional third and fourth arguments
                // replace "true" and "false". The three comparisons that follow work the same way.
                int val1 = midlet.toInt(p[0]), val2 = midlet.toInt(p[1]);
                if (val1 < val2)
                    return p.length > 2 ? midlet.expand(p[2]): "true";
                else
                    return p.length > 3 ? midlet.expand(p[3]): "false";
            }
        } else if ("esmaller".equals(c)) {
            if (p.length > 1) {
                int val1 = midlet.toInt(p[0]), val2 = midlet.toInt(p[1]);
                if (val1 <= val2)
                    return p.length > 2 ? midlet.expand(p[2]): "true";
                else
                    return p.length > 3 ? midlet.expand(p[3]): "false";
            }
        } else if ("larger".equals(c)) {
            if (p.length > 1) {
                int val1 = midlet.toInt(p[0]), val2 = midlet.toInt(p[1]);
                if (val1 > val2)
                    return p.length > 2 ? midlet.expand(p[2]): "true";
                else
                    return p.length > 3 ? midlet.expand(p[3]): "false";
            }
        } else if ("elarger".equals(c)) {
            if (p.length > 1) {
                int val1 = midlet.toInt(p[0]), val2 = midlet.toInt(p[1]);
                if (val1 >= val2)
                    return p.length > 2 ? midlet.expand(p[2]): "true";
                else
                    return p.length > 3 ? midlet.expand(p[3]): "false";
            }
        } else if ("size".equals(c)) {
            // small: up to 396, 
            // medium: 397-560
            // large: > 560
            int w = midlet.getCanvas().getWidth();
            int h = midlet.getCanvas().getHeight();
            // Classifies by width plus height: 176x208 sums to 384 (small), 240x320 to 560
            // (medium).
            if (w + h <= 396)
                return "small";
            else if (w + h > 560)
                return "large";
            return "medium";
        } else if ("size-width".equals(c)) {
            int w = midlet.getCanvas().getWidth();
            // small: smaller than 240, 
            // medium: 240-359
            // large: >= 360
            if (w < 240)
                return "small";
            else if (w >= 360)
                return "large";
            return "medium";
        } else if ("size-height".equals(c)) {
            int h = midlet.getCanvas().getHeight();
            // A height of 320 counts as medium and 480 as large.
            if (h < 320)
                return "small";
            else if (h >= 480)
                return "large";
            return "medium";
        } else {
            // c must be non-null here, since startsWith is called on it.
            if (c.startsWith("str_")) {
                return strCommand(c, p);
            } else if ("content_len".equals(c)) {
                return getContentLength(p);
            } else if ("bundle".equals(c)) {
                if (p.length > 0) {
                    String key = midlet.expand(p[0]);
                    // With a second argument the key becomes "<group>.<key>" and is read with get;
                    // otherwise getString is used.
                    if (p.length > 1)
                        return settings.get(midlet.expand(p[1])+"."+key);
                    else
                        return settings.getString(key);
                }
            } else if ("psave".equals(c))
                settings.save();
            else if ("property".equals(c) || "p".equals(c)) {
                String key = midlet.expand(p[0]);
                // Keys starting with "archive_" are read only from the archives, taking the first
                // one that has the rest of the key; no match gives "" and nothing is written.
                if (key.startsWith("archive_")) {
                    key = key.substring("archive_".length());
                    Archive[] arcs = sayehichkas.instance.getArchives();
                    if (arcs != null) {
                        for (int i=0; i<arcs.length; i++) {
                            String val = arcs[i].getProperty(key);
                            if (val != null) return val;
                        }
                    }
                    return "";
                }

                if (p.length > 1) {
                    String oldVal = settings.get(key);
                    // Writes when no value exists, when there is no third argument, or when the
                    // raw third argument is "true"; {key, value, "false"} therefore only sets a
                    // default.
                    if (oldVal == null || p.length < 3 || "true".equals(p[2])) {
                        String val = midlet.expand(p[1]);
                        
                        settings.put(key, val);
                    }
                }
                // Returns the current value, with a missing one reported as "".
                String val = settings.get(key);
                return val == null ? "": val;
            }
        }
        
        
        // calculate functions
        if ("number".equals(c)) {
            return StringUtils.normalizeNumber(midlet.expand(p[0]));
        }
        
        // Needs at least two arguments; values that fail to parse are skipped rather than failing
        // the sum.
        if ("add".equals(c)) {
            if (p.length > 1) {
                int no = 0;
                for (int i=0; i<p.length; i++) {
                    try {
                        no += StringUtils.parseInt(midlet.expand(p[i]));
                    } catch (Exception e) {}
                }
                return Integer.toString(no);
            }
        } else if ("rand".equals(c)) {
            Random r = new Random();
            // The result lies in [min, max) when a maximum is given, and in [min,
            // Integer.MAX_VALUE) otherwise.
            int min = p.length > 0 ? StringUtils.parseInt(sayehichkas.instance.expand(p[0])): 0;
            if (p.length > 1)
                return Integer.toString(min + r.nextInt(StringUtils.parseInt(sayehichkas.instance.expand(p[1])) - min));
            else
                return Integer.toString(min + r.nextInt(Integer.MAX_VALUE - min));
        } else if ("now".equals(c)) {
            DateFormatter format = new DateFormatter();
            return format.format(new Date());
        } else if ("currentpagetext".equals(c)) {
            Object page = sayehichkas.instance.getPageView().getCurrentPage();
            if (page instanceof PageView)
                return ((PageView)page).getPlainText(argument(0, null));
            else return "";
        } else if ("ispast".equals(c)) {
            // Gives "true" once the parsed date is earlier than now; a parse failure is logged and
            // gives null.
            if (p.length > 0)
                try {
                    String date = midlet.expand(p[0]);
                    DateFormatter format = new DateFormatter();
                    Date d = format.parse(date);
                    return (new Date().getTime() > d.getTime()) ? "true": "false";
                } catch (Exception e) {
                    Logger.log("StandardCommnads", null, e);
                    return null;
                }
        } else if ("thread".equals(c)) {
            // The raw action runs on a new thread and the command returns null at once.
            final String action = p[0];
            Thread th = new Thread(new Runnable() {
                public void run() {
                    try {
                        midlet.runActions(action);
                    } catch (Exception e) {
                        Logger.log("StandardCommnads", null, e);
                    }
                }
            });
            th.start();
        } else if ("prcs".equals(c)) {
            String marketCode = dispatch("p", new String[]{Codec.decode("YXJjaGl2ZV9tYXJrZXRfY29kZQ==")});
            // An empty market code makes the check pass without comparing anything.
            if (marketCode == null || marketCode.length() == 0) return "true";
            if (p.length > 0) {
                String s = "";
                try {
                    s = midlet.expand(p[0]);
                    // The expected value is diffCode of the rotated and masked process code; any
                    // parse or other failure gives "false".
                    long prc = Long.parseLong(buildProcessCode());
                    long c1 = rotateCode(prc);
                    long c2 = maskCode(prc);
                    long dif = diffCode(c1, c2);
                    
                    return (dif == Long.parseLong(StringUtils.normalizeNumber(s))) ? "true": "false";
                } catch (Exception e) {
                    return "false";
                }
            } else
                return "false";
        } else if ("prc".equals(c)) {
            return buildProcessCode();
        } else if ("info".equals(c)) {
            return buildInfo();
        }

        return null;
    }
}
