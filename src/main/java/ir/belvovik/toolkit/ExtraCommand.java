package ir.belvovik.toolkit;

import app.forms.TransferFlow;
import app.forms.Settings;
import app.forms.StringUtils;
import app.forms.Widget;
import app.forms.HttpRequest;
import app.forms.DataResource;
import app.forms.SmsNumberForm;
import app.forms.ContentPanel;
import app.forms.Sms;
import app.forms.CommandHandler;
import app.forms.Logger;
import app.forms.SmsWidget;
import app.forms.SmsListener;
import app.forms.HttpListener;
import app.forms.TemplateEngine;
import app.forms.Dialog;

import java.util.Enumeration;
import java.util.Hashtable;

import ketabche.sayehichkas;

public class ExtraCommand implements CommandHandler {

    private String[] arguments;

    public String getArg(int i, String def) {
        if (arguments != null && arguments.length > i) {
            return sayehichkas.instance.expand(arguments[i]);
        }
        return def;
    }

    public boolean getFlag(int i, boolean def) {
        if (arguments != null && arguments.length > i) {
            try {
                return sayehichkas.instance.expand(arguments[i]).toLowerCase().equals("true");
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public Object execute(String commandAbbr, final String[] args) {
        this.arguments = args;

        final Settings settings = Settings.getInstance();
        if ("receivesms".equals(commandAbbr)) {

            String port = StringUtils.cleanNumber(sayehichkas.instance.expand(args[0]));
            final String receiveCommand = args[1];
            boolean single = args.length > 2 && "true".equals(sayehichkas.instance.expand(args[2]));
            boolean remove = args.length > 3 && "true".equals(sayehichkas.instance.expand(args[3]));

            sayehichkas.instance.getMenu().listenSms(single ? 1 : -1, Integer.parseInt(port), new SmsListener() {

                public void onSmsSent(Sms sms) {
                }

                public void onSmsFailed(Sms sms, Throwable ex) {
                }

                public void onSmsCancelled(Sms sms) {
                }

                public void onSmsReceived(Sms sms) {
                    String text = sayehichkas.instance.escape(sms.getText());
                    String sender = sayehichkas.instance.escape(sms.getSender());
                    String fixCommand = StringUtils.replace(receiveCommand, "{#text}", text);
                    fixCommand = StringUtils.replace(fixCommand, "{#sender}", sender);
                    fixCommand = StringUtils.replace(fixCommand, "@@SMS_TEXT@@", text);
                    fixCommand = StringUtils.replace(fixCommand, "@@SMS_SENDER@@", sender);
                    try {
                        sayehichkas.instance.runActions(fixCommand);
                    } catch (Exception exe) {
                    }
                }

                public void onSmsPortSent(int port) {
                    if (args.length > 4) {
                        try {
                            sayehichkas.instance.runActions(args[4]);
                        } catch (Exception exe) {
                        }
                    }
                }

                public void onSmsPortFailed(int port, Throwable t) {
                    t.printStackTrace();
                    if (args.length > 5) {
                        try {
                            sayehichkas.instance.runActions(args[5]);
                        } catch (Exception exe) {
                        }
                    }
                }

                public void onSmsPortCancelled(int port) {
                    if (args.length > 6) {
                        try {
                            sayehichkas.instance.runActions(args[6]);
                        } catch (Exception exe) {
                        }
                    } else if (args.length > 5) {
                        try {
                            sayehichkas.instance.runActions(args[5]);
                        } catch (Exception exe) {
                        }
                    }
                }
            }, remove);
            return null;
        } else if ("form".endsWith(commandAbbr)) {
            ContentPanel w = sayehichkas.instance.getActiveDialog();
            if (w != null) {
                Hashtable values = TransferFlow.collectValues(w);
                String type = sayehichkas.instance.expand(args[0]);
                if ("element".equals(type)) {
                    if (args.length > 1) {
                        String itemId = sayehichkas.instance.expand(args[1]);
                        Object value = values.get(itemId);
                        return value == null ? "" : value.toString();
                    }
                } else if ("loadcombo".equals(type)) {
                    if (args.length > 2) {
                        String itemId = sayehichkas.instance.expand(args[1]);
                        String text = sayehichkas.instance.expand(args[2]);
                        TransferFlow.fillCombo(w, itemId, text);
                    }
                } else if ("send".equals(type)) {
                    if (values.size() > 0) {
                        String sendtype = sayehichkas.instance.expand(args[1]);
                        if ("sms".equals(sendtype) || "http".equals(sendtype)) {
                            StringBuffer text = new StringBuffer();
                            Enumeration e = values.keys();

                            while (e.hasMoreElements()) {
                                Object key = e.nextElement();
                                text.append(key).append("=");
                                if ("sms".equals(sendtype)) {
                                    text.append(values.get(key)).append("\n");
                                } else if ("http".equals(sendtype)) {
                                    try {
                                        text.append(StringUtils.urlEncode(values.get(key).toString())).append("&");
                                    } catch (Exception ex) {
                                    }

                                }
                            }

                            StringBuffer action = new StringBuffer();
                            if ("sms".equals(sendtype)) {
                                action.append("c:sendsms:").append(sayehichkas.instance.escape(text.toString())).append(":");
                                action.append(sayehichkas.instance.expand(args[2])).append(":0:");

                            } else if ("http".equals(sendtype)) {
                                action.append("c:sendpost:").append(sayehichkas.instance.escape(text.toString())).append(":");
                                action.append(sayehichkas.instance.escape(sayehichkas.instance.expand(args[2]))).append(":");

                            }
                            action.append(settings.getString("pleasewait")).append("...").append(":");
                            action.append("{c:message1:").append(settings.getString("transfer.sent")).append(":3}:");
                            action.append("{c:message1:").append(settings.getString("transfer.fail")).append(":3}:");
                            action.append("{c:message1:").append(settings.getString("transfer.permission")).append(":3}");
                            try {
                                sayehichkas.instance.runActions(action.toString());
                            } catch (Exception ex) {
                            }
                        } else if ("properties".equals(sendtype)) {
                            Enumeration e = values.keys();
                            while (e.hasMoreElements()) {
                                Object key = e.nextElement();
                                Settings.getInstance().put(key.toString(), values.get(key).toString());
                            }
                            Settings.getInstance().save();
                        }
                    }
                }



            }
        } else if ("sms".equals(commandAbbr)) {
            Widget sms;

            if (this.getFlag(2, true)) {
                sms = new SmsWidget(this.getArg(1, ""), this.getArg(0, ""));
            } else {
                sms = new SmsNumberForm(this.getArg(0, ""));
            }

            sayehichkas.instance.getPageView().show(sms);
            return "";
        } else if ("sendsms".endsWith(commandAbbr)) {
            int port = 0;
            if (args.length > 2) {
                String s = sayehichkas.instance.expand(args[2]);
                if (s.length() > 0) {
                    port = StringUtils.parseInt(s);
                }
            }

            Dialog messageBox = null;
            if (args.length > 3) {
                String dialogTitle = sayehichkas.instance.expand(args[3]);
                if (dialogTitle.length() > 0) {
                    messageBox = new Dialog(dialogTitle, -1);
                    messageBox.showOn(sayehichkas.instance.getPageView());
                }
            }
            String number = sayehichkas.instance.expand(args[1]);
            String text = sayehichkas.instance.expand(args[0]);
            text = text.replace('\'', ' ');
            Sms sms = new Sms(StringUtils.cleanNumber(number), text, port, 0, new SmsCommandListener(args, messageBox));
            sayehichkas.instance.getMenu().sendSms(sms);

        } else if ("sendpost".equals(commandAbbr) || "sendget".equals(commandAbbr)) {
            Dialog messageBox = null;
            if (args.length > 2) {
                String dialogTitle = sayehichkas.instance.expand(args[2]);
                if (dialogTitle.length() > 0) {
                    messageBox = new Dialog(dialogTitle, -1);
                    messageBox.showOn(sayehichkas.instance.getPageView());
                }
            }
            String url = sayehichkas.instance.expand(args[1]);
            String params = sayehichkas.instance.expand(args[0]);
            HttpRequest data = new HttpRequest(url, params, "sendpost".equals(commandAbbr), 0, new HttpCommandListener(args, messageBox));
            sayehichkas.instance.getMenu().sendRequest(data);
        } else if ("template".equals(commandAbbr)) {
            try {
                String url = sayehichkas.instance.expand(args[0]);
                String template = sayehichkas.instance.expand(args[1]);
                String[] templateArgs = new String[args.length - 2];
                System.arraycopy(args, 2, templateArgs, 0, templateArgs.length);
                String s = TemplateEngine.render(new DataResource(url), templateArgs);
                String action = StringUtils.replace(template, "#template_url", "content\\:" + sayehichkas.instance.escape(s));
                sayehichkas.instance.runActions(action);
            } catch (Exception ex) {
                Logger.error("ExtraCommand", "template", ex);
            }
        } else if ("templateloader".equals(commandAbbr)) {
            try {
                String url = sayehichkas.instance.expand(args[2]);
                String s = StringUtils.toString(new DataResource(url).getData());
                String[] parts = StringUtils.split(s, "\n");
                String[] newParam = new String[parts.length + 2];
                newParam[0] = args[0];
                newParam[1] = args[1];
                for (int i = 0; i < parts.length; i++) {
                    String p1 = parts[i];
                    p1 = StringUtils.replace(p1, "\\n", "\n");
                    p1 = StringUtils.replace(p1, "\\\\", "\\");
                    newParam[2 + i] = p1;
                }
                this.execute("template", newParam);
            } catch (Exception ex) {
                Logger.error("ExtraCommand", "templateloader", ex);
            }

        }
        return null;

    }

    private class HttpCommandListener implements HttpListener {

        String[] arguments;
        Dialog messageBox;

        public HttpCommandListener(String[] args, Dialog messageBox) {
            arguments = args;
            this.messageBox = messageBox;
        }

        public void onDataFailed(HttpRequest data, Throwable t) {
            if (messageBox != null) {
                messageBox.close();
            }
            try {
                Logger.error("ExtraCommand", "dataSendError", t);
                if (arguments.length > 4) {
                    sayehichkas.instance.expand(arguments[4]);
                }
            } catch (Exception ex) {
                Logger.error("ExtraCommand", "dataSendError action", ex);
            }
        }

        public void onDataCancelled(HttpRequest data) {
            if (messageBox != null) {
                messageBox.close();
            }
            try {

                if (arguments.length > 5) {
                    sayehichkas.instance.expand(arguments[5]);
                } else if (arguments.length > 4) {
                    sayehichkas.instance.expand(arguments[4]);
                }

            } catch (Exception ex) {
                Logger.error("ExtraCommand", "dataSendError action", ex);
            }
        }

        public void onDataReceived(HttpRequest data, byte[] response) {
            if (messageBox != null) {
                messageBox.close();
            }
            if (arguments.length > 3) {
                String reply = StringUtils.toString(response);
                String action = StringUtils.replace(arguments[3], "{#http_postback}", sayehichkas.instance.escape(reply));
                try {
                    sayehichkas.instance.runActions(action);
                } catch (Exception exe) {
                }
            }
        }
    }

    private class SmsCommandListener implements SmsListener {

        String[] arguments;
        Dialog messageBox;

        public SmsCommandListener(String[] args, Dialog messageBox) {
            arguments = args;
            this.messageBox = messageBox;
        }

        public void onSmsSent(Sms sms) {
            if (messageBox != null) {
                messageBox.close();
            }
            if (arguments.length > 4) {
                try {
                    sayehichkas.instance.runActions(arguments[4]);
                } catch (Exception exe) {
                }
            }
        }

        public void onSmsFailed(Sms sms, Throwable ex) {
            if (messageBox != null) {
                messageBox.close();
            }
            try {
                Logger.error("ExtraCommand", "smsSendError", ex);
                if (arguments.length > 5) {
                    sayehichkas.instance.expand(arguments[5]);
                }
            } catch (Exception exe) {
                Logger.error("ExtraCommand", "smsSendError", ex);
            }
        }

        public void onSmsCancelled(Sms sms) {
            if (messageBox != null) {
                messageBox.close();
            }
            try {
                if (arguments.length > 6) {
                    sayehichkas.instance.expand(arguments[6]);
                } else if (arguments.length > 5) {
                    sayehichkas.instance.expand(arguments[5]);
                }
            } catch (Exception ex) {
                Logger.error("ExtraCommand", "smsSendCancel", ex);
            }
        }

        public void onSmsReceived(Sms sms) {
        }

        public void onSmsPortSent(int port) {
        }

        public void onSmsPortFailed(int port, Throwable t) {
        }

        public void onSmsPortCancelled(int port) {
        }
    }
}
