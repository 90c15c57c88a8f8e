package app.forms;

import ketabche.sayehichkas;

/** A page to write an SMS: its number and text, sent through the sendsms command. */
public class SmsWidget extends TransferFlow {
    private TextInput number = new TextInput(), text;
    private String fixedText;

    public SmsWidget(String number, String text) {
        this(number, text, true);
    }

    protected SmsWidget(String number, String text, boolean editText) {
        super(false, false);
        Settings settings = Settings.getInstance();
        getContent().add(new LabelWidget(settings.getString("sms.number")));
        this.number.setText(number);
        this.number.setFilter(new NumberFilter(false));
        this.number.setDirection(0);
        getContent().add(this.number);
        if (editText) {
            getContent().add(new LabelWidget(settings.getString("sms.text")));
            this.text = new TextInput();
            this.text.setText(text);
            KeyboardLayout[] layouts = sayehichkas.instance.getLayouts();
            for (int i = 0; i < layouts.length; i++) this.text.addLayout(layouts[i]);
            getContent().add(this.text);
        } else {
            fixedText = text;
            addText(text);
        }
        addActionItem(settings.getString("send"), "sms").addActionListener(this);
    }

    public String getText() {
        return text == null ? fixedText : text.getText();
    }

    public void onAction(ActionEvent e) {
        Settings settings = Settings.getInstance();
        sayehichkas midlet = sayehichkas.instance;
        midlet.runActions("c:sendsms:" + midlet.escape(getText()) + ":" + midlet.escape(number.getText()) + "::"
                + midlet.escape(settings.getString("pleasewait")) + ":{c:message1:" + midlet.escape(settings.getString("transfer.sent"))
                + ":3}:{c:message1:" + midlet.escape(settings.getString("transfer.fail")) + ":3}:{c:message1:"
                + midlet.escape(settings.getString("transfer.permission")) + ":3}");
    }
}
