/*
 * Builds an action panel whose content can be passed on as a message: a send button or the '3' key
 * opens a second TransferFlow page with "page", optional "total" and "back" choices. Choosing
 * "page" or "total" gathers the source panel's text and shows a generated HTML page with one link
 * that carries it. The instance state (pageSelectionView, refreshTimer, scrollOffset) drives an
 * optional timed auto-scroll toggled in onAction. The static helpers fill a named combo box from
 * tab-separated lines, collect named input values, and turn a panel's children into plain text.
 */
package app.forms;

import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlSerializer;

import ketabche.sayehichkas;

public class TransferFlow extends ActionPanel implements ActionListener, PageView {
	private static final String TAG = TransferFlow.class.getName();
	private Button pageSelectionView;
	private Button sendButton;
	/**
	 * Created when the page-selection button is found unchecked in onAction, and cancelled and
	 * cleared when it is found checked; every tick reads and updates scrollOffset.
	 */
	private Timer refreshTimer;
	/**
	 * Ticks still to skip before the timer scrolls again; reset to 0 whenever a new timer starts,
	 * and a negative value is clamped to 0 on the next tick.
	 */
	private int scrollOffset = 0;
        
	/**
	 * A non-focusable line widget that rewraps its text to whatever width it is measured at;
	 * collectText and getPlainText read the raw text field, not the wrapped lines.
	 */
	public class TextBlock extends LineWidget {
		private String[] lines = new String[0];
		private String text;

		public TextBlock(String text) {
			super(new String[0], false);
			this.text = text;
		}
        
        public int getHeightForWidth(int width) {
         // Wrapping runs on every height query, so the stored lines always match the latest width.
         lines = getFont().wrap(text, width, isRtl(), null, true, false);   
         lines[lines.length - 1] += "\n";
                setLines(lines);
                
                // With three wrapped lines and a font height of 12 the block reports a height of
                // 36.
                return lines.length * getFont().getHeight();
        }
	}

	public TransferFlow(boolean extrabuttons, boolean keyboard) {
		this(extrabuttons, keyboard, null);
	}

	public TransferFlow(boolean extrabuttons, boolean keyboard,
			Hashtable shortcuts) {
		// A key event of type 1 is cast to a char and looked up as a one-character string, so key
		// code 97 finds the shortcut stored under "a"; that widget is clicked, then normal key
		// handling still runs.
		super(new ContentPanel() {
			public void onKeyEvent(int type, int key, int game, boolean actionKey) {
				if ((type == 1) && shortcuts != null && shortcuts.size() > 0) {
					Object o = shortcuts.get(String.valueOf((char) key));
					if( o != null) {
						Widget widget = (Widget)o;
						widget.click();
					}
				}
				super.onKeyEvent(type, key, game, actionKey);
			}
		}, true, extrabuttons | keyboard, false, keyboard);

		// Without extrabuttons sendButton stays null, which also turns off the '3' key path in
		// onKeyEvent.
		if (extrabuttons) {
			try {
				sendButton = new Button("3");
				sendButton.addActionListener(new ActionListener() {
					public void onAction(ActionEvent actionEvent) {
						openTransfer((ContentPanel) getContent());
					}
				});
				addButton(sendButton);

				sendButton.style = "TOOLKIT-SEND";
				sendButton.pressedStyle = "TOOLKIT-SEND:CLICK";
				sendButton.applyStyles();
			} catch (Exception ex) {
				Logger.error(TAG, null, ex);
			}
		}
	}

	public TransferFlow(boolean keyboard) {
		// extrabuttons is true only when the "transferflow" setting equals the string "true".
		this("true".equals(Settings.getInstance().get("transferflow")),
				keyboard);
	}

	public TransferFlow() {
		// openTransfer builds its selection page through this constructor, so that page has no
		// keyboard, and whether it gets a send button depends on the setting.
		this(false);
	}

	public TextBlock addText(String text) {
		return addText(text, null);
	}

	public TextBlock addText(String text, String style) {
		TextBlock textView = new TextBlock(text);
		// Without a style the block keeps its default colours and direction; with a style that has
		// no colour in the sheet, the background is set to 0.
		if (style != null) {
			Integer color = getStyleSheet().getColor(style);
			if (color != null) {
				textView.setBackgroundColor(color);
			} else {
				textView.setBackgroundColor(0);
			}
			Integer dir = getStyleSheet().getDirection(style);
			if (dir != null) {
				textView.setDirection(dir);
			}
		}
                
		// Not focusable, so key navigation skips text blocks.
		textView.setFocusable(false);
		getContent().add(textView);
		return textView;
	}

	public ActionItem addActionItem(String text, String style) {
		ActionItem item = new ActionItem(text, Graphics.LEFT, false);

		if (style != null) {
			IconInfo icon = getStyleSheet().getIcon(style);
			// The icon is set only when both the icon info and its image exist.
			if (icon != null && icon.image != null) {
				item.setIcon(icon.image, icon.index);
			}
			Integer color = getStyleSheet().getColor(style);
			if (color != null) {
				item.setBackgroundColor(color);
			}
			Integer dir = getStyleSheet().getDirection(style);
			if (dir != null) {
				item.setDirection(dir);
			}
		}
		getContent().add(item);
		return item;
	}

	public void onKeyEvent(int type, int key, int game, boolean actionKey) {
		// The parent handles the key first; '3' then opens the transfer page only if neither this
		// panel's focused widget nor the content's focused widget consumes it.
		super.onKeyEvent(type, key, game, actionKey);
		Widget focusedChild = getFocusedWidget();
		switch (type) {
		case 1:
			if (key == '3' && sendButton != null) {
				if (focusedChild == null
						|| !focusedChild.handleKey(key, game)) {
					Widget currentWidget = getContent().getFocusedWidget();
					if (currentWidget != null) {
						if (currentWidget.handleKey(key, 0)) {
							break;
						}
					}
					openTransfer((ContentPanel) getContent());
				}
			}
			break;
		default:
			break;
		}
	}

	public void onAction(ActionEvent actionEvent) {
		// Only the page-selection button toggles auto-scroll; every other action, including a null
		// event, runs the back command.
		if (actionEvent != null && pageSelectionView != null && pageSelectionView.equals(actionEvent.getSource())) {
			if (pageSelectionView.isChecked()) {
				refreshTimer.cancel();
				refreshTimer = null;
			} else {
				// The interval in seconds is the width divided by 70 using integer division, so a
				// 240-pixel-wide panel gives 3, and the first tick and each later one come 3000 ms
				// apart.
				int spl = this.getWidth() / 70;
				scrollOffset = 0;
                                
				refreshTimer = new Timer();
				refreshTimer.schedule(new TimerTask() {
					public void run() {
						// Each tick either uses up one pending skip or scrolls the content down
						// one step.
						if (scrollOffset > 0) {
							scrollOffset--;
						} else if (scrollOffset < 0) {
							scrollOffset = 0;
						} else {
							((TextView) getContent()).scrollDown();
						}
					}
				}, spl * 1000, spl * 1000);
			}
		} else {
			sayehichkas.instance.runCommand("back");
		}
	}

	/**
	 * One TransferHandler bound to the source content serves every item on the new page, and it
	 * tells the items apart by their action strings.
	 */
	public static void openTransfer(ContentPanel content) {
		Settings settings = Settings.getInstance();
                
		TransferFlow flow = new TransferFlow();
		TransferHandler handler = new TransferHandler(content);
		flow.getContent().add(
				new LabelWidget(settings.getString("transfer") + ":"));

		ActionItem page = flow.addActionItem(settings
				.getString("transfer.text.page"), "text");
		page.setAction("page");
		page.addActionListener(handler);
                
		// "total" is offered only when the source content is shorter than a third of the canvas;
		// content 100 pixels high on a 320-pixel canvas qualifies because 300 < 320.
		if (content.getHeight() * 3 < sayehichkas.instance
				.getCanvas().getHeight()) {

			ActionItem total = flow.addActionItem(settings
					.getString("transfer.text.total"), "text");
			total.setAction("total");
			total.addActionListener(handler);
                      
		}
                
		ActionItem back = flow.addActionItem(
				settings.getString("back"), "back");
		back.setAction("back");
		back.addActionListener(handler);

		sayehichkas.instance.getPageView().show(flow);
                
	}

	/**
	 * Looks only at the widget's direct children and stops at the first NamedWidget with this name
	 * that wraps a ComboBox; it returns false when none matches.
	 */
	public static boolean fillCombo(Widget widget, String name, String text) {
		Enumeration children = widget.getChildren();
		while (children.hasMoreElements()) {
			Object w = children.nextElement();
			if (w instanceof NamedWidget) {
				NamedWidget input = (NamedWidget) w;
				String n = input.getName();
				if (name.equals(n) && input.getWidget() instanceof ComboBox) {
					ComboBox combo = (ComboBox) input.getWidget();
					combo.clear();
					String[] lines = StringUtils.splitLines(text, '\n');
					for (int i = 0; i < lines.length; i++) {
						// The first two tab-separated fields of each line build one item, so
						// "1\tRed\n2\tBlue" gives two items; a line without a tab is skipped and
						// fields after the second are ignored.
						String[] parts = StringUtils.split(lines[i], "\t");
						if (parts.length > 1) {
							ComboItem comboItem = new ComboItem(parts[0],parts[1]);
							combo.addItem(comboItem);   
						}
					}
					// The first index is selected even when no line produced an item.
					combo.setSelectedIndex(0);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Maps the name of each direct NamedWidget child to its value's string; null values are left
	 * out and a later duplicate name overwrites an earlier one.
	 */
	public static Hashtable collectValues(Widget widget) {
		Hashtable items = new Hashtable();
		Enumeration children = widget.getChildren();
		while (children.hasMoreElements()) {
			Object w = children.nextElement();
			if (w instanceof NamedWidget) {
				NamedWidget input = (NamedWidget) w;
				Object value = input.getValue();
				if (value != null) {
					// Hashtable rejects a null key, so a widget with a null name is skipped here.
					try {
						items.put(input.getName(), value.toString());
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			}
		}
		return items;
	}

	/**
	 * Joins the children's text one per line; type "total" takes every child, any other type only
	 * the shown ones.
	 */
	public static String collectText(ContentPanel flow, Object type) {
		StringBuffer buffer = new StringBuffer();
		Enumeration children = flow.getChildren();
		while (children.hasMoreElements()) {
			Widget w = (Widget) children.nextElement();
			if ("total".equals(type) || w.isShown()) {
				if (w instanceof TextBlock) {
					buffer.append(((TextBlock) w).text).append("\n");
				} else if (w instanceof ActionItem) {
					ActionItem selectItem = (ActionItem) w;
					Settings settings = Settings.getInstance();
					// Items whose text equals the localized back or exit string are left out, so
					// navigation entries do not reach the message.
					if (selectItem.getText().equals(settings.getString("back"))
							|| selectItem.getText()
									.equals(settings.getString("exit"))) {
					} else {
						buffer.append(selectItem.getText()).append("\n");
					}
				} else if (w instanceof LabelWidget) {
					buffer.append(((LabelWidget) w).getText()).append("\n");
				}
			}
		}
		return buffer.toString();
	}

	public String getTitle() {
		return null;
	}

	public String getHtml(Object type) {
		// Colours are masked to their low 24 bits, which drops any alpha byte before they are
		// written as hex.
		String background = Integer.toHexString(getContent()
				.getBackgroundColor() & 0xFFFFFF);
		String foreground = Integer.toHexString(getContent()
				.getForegroundColor() & 0xFFFFFF);
		String dir = isRtl() ? "rtl" : "ltr";
		// Newlines in the plain text become <br/> so the line structure survives in the HTML body.
		String text = StringUtils.replace(
				getPlainText(type), "\n", "<br/>");

		StringBuffer buffer = new StringBuffer();
		buffer.append("<html>");
		buffer.append("<body style='color: #").append(foreground).append(
				"; background-color: #").append(background).append(
				"; direction: ").append(dir).append("'>");
		buffer.append(text);
		buffer.append("</body>");
		buffer.append("</html>");
		return buffer.toString();
	}

	/**
	 * Works like collectText on this panel's own content, but it also leaves out items labelled
	 * with the send string.
	 */
	public String getPlainText(Object type) {
		StringBuffer buffer = new StringBuffer();
		Enumeration children = getContent().getChildren();
		while (children.hasMoreElements()) {
			Widget w = (Widget) children.nextElement();
			if ("total".equals(type) || w.isShown()) {
				if (w instanceof TextBlock) {
					buffer.append(((TextBlock) w).text).append("\n");
				} else if (w instanceof ActionItem) {
					ActionItem selectItem = (ActionItem) w;
					Settings settings = Settings.getInstance();
					if (selectItem.getText().equals(settings.getString("back"))
							|| selectItem.getText()
									.equals(settings.getString("exit"))
							|| selectItem.getText()
									.equals(settings.getString("send"))) {
					} else {
						buffer.append(selectItem.getText()).append("\n");
					}
				} else if (w instanceof LabelWidget) {
					buffer.append(((LabelWidget) w).getText()).append("\n");
				}
			}
		}
		return buffer.toString();
	}

	private static class TransferHandler implements ActionListener {
		private ContentPanel flow;

		public TransferHandler(ContentPanel flowWidget) {
			this.flow = flowWidget;
		}

		public void onAction(ActionEvent actionEvent) {
			Settings settings = Settings.getInstance();
			Widget w = (Widget) actionEvent.getSource();
			Object o = w.getAction();
			// "back" only returns; any other action ("page" or "total") is passed to collectText
			// as the type and decides which children are included.
			if ("back".equals(o)) {
				sayehichkas.instance.runCommand("back");
			} else {
				try {
					String text = collectText(flow, o);
					text = sayehichkas.instance.escape(text);
					StringWriter writer = new StringWriter();
					// Serializes a minimal html/body/a document, and the link's href carries the
					// escaped text after a fixed prefix.
					XmlSerializer serializer = new KXmlSerializer();
					serializer.setOutput(writer);
					serializer.startDocument("UTF-8", Boolean.TRUE);
					serializer.startTag("", "html");
					serializer.startTag("", "body");
					serializer.startTag("", "a");
					serializer.attribute("", "class", "sms");
					serializer.attribute("", "href", "w:transfersms::" + text);
					serializer.text(settings.getString("transfer.sms"));
					serializer.endTag("", "a");
					serializer.endTag("", "body");
					serializer.endTag("", "html");
					serializer.endDocument();
					String html = writer.getBuffer().toString();                                        
					// The generated markup is parsed again and shown as a new page; any exception
					// is logged and no page is shown.
					HtmlParser parser = new HtmlParser();
					sayehichkas.instance.getPageView().show(
							parser.parseReader(
									new LineReader(new StringInput(html)),
									new Object[] { "false", "true" }));
				} catch (Exception ex) {
					Logger.error(TransferFlow.TAG, null, ex);
				}
			}
		}
	}
}
