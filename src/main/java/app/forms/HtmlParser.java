/*
 * Turns an XML page description, read through a pull parser, into a TransferFlow of widgets in one
 * pass. Each start tag is mapped to a widget that the private add helpers append to rootFlow's
 * content. currentStyleClass, taken from each tag's class attribute, styles the text and links
 * added next. Links, buttons and combo boxes report to one ActionDispatcher made per call, and
 * radio buttons with the same group name share one ButtonGroup. A select tag's combo is filled by
 * the option tags after it and is added to the page only at its end tag.
 */
package app.forms;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.xmlpull.v1.XmlPullParser;

import ketabche.sayehichkas;

public class HtmlParser extends WidgetParser {
	/**
	 * Flow that receives every widget of the current parse; it is set again at the start of each
	 * parseDocument call.
	 */
	private TransferFlow rootFlow;
	/**
	 * When non-null, it is used as rootFlow, so a parse appends to this flow instead of creating a
	 * new one.
	 */
	private TransferFlow presetFlow;
	private ActionDispatcher actionListener;
	/**
	 * Class attribute of the latest start tag, or null; addText and addLink read it.
	 */
	private String currentStyleClass;

	/**
	 * A params[0] of "true" marks a main frame, and a params[1] that expands to "true" appends a
	 * back link. Returns the filled flow, or null if any step inside the loop throws.
	 */
	public Widget parseDocument(XmlPullParser parser,
			Object[] params) {
		if (parser == null) {
			throw new IllegalArgumentException("null input");
		}

		boolean mainFrame = (params.length > 0)
				&& "true".equals(toParamString(params[0]));

		// Shortcut values map to their link items; this table is passed to a newly created flow
		// and filled while parsing, but a preset flow never receives it.
		Hashtable shortcuts = new Hashtable();
		if (presetFlow != null) {
			this.rootFlow = presetFlow;
		}
		else {
			this.rootFlow = new TransferFlow(
					mainFrame, false, shortcuts);
		}

		actionListener = new ActionDispatcher();

		Hashtable checkgroups = new Hashtable();
		NamedWidget customCombo = null;

		boolean leave = false;
		try {
			// Only END_DOCUMENT or an exception ends the loop; events other than tags fall through
			// the switch.
			do {
				switch (parser.next()) {
				case XmlPullParser.END_DOCUMENT:
					leave = true;
					break;

				case XmlPullParser.START_TAG:
					// The class is read before the tag name is checked, so every start tag, even
					// one this parser ignores, replaces the style class, and a tag without a class
					// can clear it.
					Object styleClass = evaluateAction(parser
							.getAttributeValue("", "class"));
					currentStyleClass = (styleClass == null) ? null
							: styleClass.toString();

					if ("p".equals(parser.getName())) {
						Object visible = parser.getAttributeValue("",
								"visible");
						Object dir = parser.getAttributeValue("", "dir");
						// With parse="true" the text is run through expand; otherwise it is shown
						// as written. nextText leaves the parser on the end tag, so the switch
						// never sees that END_TAG.
						if ("true".equals(parser.getAttributeValue("",
								"parse"))) {
							addText(sayehichkas.instance
									.expand(parser.nextText()),
									visible, dir);
						}
						else {
							addText(parser.nextText(), visible, dir);
						}
					}
					else if ("img".equals(parser.getName())) {
						addImages(parser.getAttributeValue("", "src"), parser
								.getAttributeValue("", "interval"));
					}
					else if ("hr".equals(parser.getName())) {
						LineWidget line = new LineWidget(2);
						Object visible = parser.getAttributeValue("",
								"visible");
						addWidget(line, visible);
					}
					else if ("a".equals(parser.getName())) {
						String href = parser.getAttributeValue("", "href");
						Object visible = parser.getAttributeValue("",
								"visible");
						Object shortcut = parser.getAttributeValue("",
								"shortcut");

						ActionItem w = addLink(parser.nextText(), href,
								visible);
						if (shortcut != null) {
							// A repeated shortcut value replaces the earlier link in the table.
							shortcuts.put(shortcut, w);
						}
					}
					else if ("input".equals(parser.getName())) {
						String type = parser.getAttributeValue("", "type");
						String onclick = parser.getAttributeValue("", "onclick");
						String name = parser.getAttributeValue("", "name");
						String value = parser.getAttributeValue("", "value");
						String group = parser.getAttributeValue("", "group");
						String checked = parser
								.getAttributeValue("", "checked");
						String visible = parser.getAttributeValue("",
								"visible");
						String inputLayout = parser
								.getAttributeValue("", "layout");

						NamedWidget w = null;

						if (("text".equals(type))
								|| ("password".equals(type))) {
							String filter = parser.getAttributeValue("",
									"filter");
							String filtermode = parser.getAttributeValue("",
									"filtermode");

							TextInput input = new TextInput();
							// An absent value gives an empty field; a present one is expanded
							// first.
							input.setText(((value == null) ? ""
									: sayehichkas.instance
											.expand(value)));
							input.setPassword("password".equals(type));
							InputFilter inputFilter = null;

							// Both number modes use a NumberFilter, with true passed only for
							// number-en, and both force direction 0.
							if ("number".equals(filtermode)
									|| "number-en"
											.equals(filtermode)) {
								inputFilter = new NumberFilter(
										"number-en"
												.equals(filtermode));
								input
										.setDirection(0);
							}
							else if ("alphabetic-en"
									.equals(filtermode)) {
								// rejects everything but latin letters and digits
								inputFilter = new InputFilter() {
									public boolean isFiltered(
											int keyCode) {
											return!((97 <= keyCode) && (keyCode <= 122))
													&& !((65 <= keyCode) && (keyCode <= 90))
													&& !((48 <= keyCode) && (keyCode <= 57));
										}
								};
								input
										.setDirection(0);
							}
							else {
								// A filter attribute lists the allowed characters, so a filter of
								// "0123456789" rejects the key 'a' because indexOf returns -1 for
								// it.
								if (filter != null) {
									if (inputFilter == null) {
										final String filterChars = filter;
										inputFilter = new InputFilter() {
											public boolean isFiltered(
													int keyCode) {
													return (filterChars
															.indexOf(keyCode) == -1);
												}
										};
									}
								}

								// Without a filter mode, the direction follows the first result of
								// the c:layout action: fa and ar give 1, en gives 0, and any other
								// value leaves the field's default.
								String layout = (String) sayehichkas.instance
										.runActions("c:layout")[0];

								// 1 is right-to-left, 0 left-to-right
								if ("fa".equals(layout)) {
									input
											.setDirection(1);
								}
								else if ("ar".equals(layout)) {
									input
											.setDirection(1);
								}
								else if ("en".equals(layout)) {
									input
											.setDirection(0);
								}
							}

							if (inputFilter != null) {
								input.setFilter(inputFilter);
							}

							w = new NamedWidget(input, name,
									rootFlow, inputLayout);

							// The flow is revalidated only when enableKeyboard returns true, after
							// the field has been wrapped.
							if (rootFlow.enableKeyboard()) rootFlow.revalidate();
						}
						else if (("checkbox".equals(type))
								|| ("radio".equals(type))) {
							// Checkboxes and radios without a group share the group named default,
							// but only radios join the ButtonGroup, so checkboxes stay
							// independent.
							if (group == null) {
								group = "default";
							}

							ButtonGroup g = (ButtonGroup) checkgroups
									.get(group);
							if (g == null) {
								g = new ButtonGroup();
								checkgroups
										.put(group, g);
							}

							// button type: 2 is a radio button, 1 a checkbox
							Button check = new Button(
									value,
									("radio".equals(type)) ? 2
											: 1);
							// The checked attribute is run as an action, and the button starts
							// checked only if its first result equals "true".
							check
									.setChecked((checked != null)
											&& ("true".equals(sayehichkas.instance
													.runActions(checked)[0])));
							check.addActionListener(actionListener);
							check.addPropertyListener(actionListener);
							if (onclick != null) {
								check.setAction(onclick);
							}

							if ("radio".equals(type)) {
								g.add(check);
							}
							w = new NamedWidget(check, name,
									rootFlow, inputLayout);
						}
						else if ("number".equals(type)) {
							// The bounds default to 0 and 100. A min or max that is not a number
							// makes parseInt throw, which ends the parse with null.
							NumberField input = new NumberField();

							String min = parser.getAttributeValue("",
									"min");
							if (min == null) {
								input.setMinimum(0);
							}
							else {
								input.setMinimum(Integer
										.parseInt(min));
							}

							String max = parser.getAttributeValue("",
									"max");
							if (max == null) {
								input.setMaximum(100);
							}
							else {
								input.setMaximum(Integer
										.parseInt(max));
							}							

							w = new NamedWidget(input, name,
									rootFlow, inputLayout);
						}

						// For any other input type w stays null, so nothing is added.
						if (w != null) {
							addWidget(w, visible);
						}
					}
					else if ("select".equals(parser.getName())) {
						// The combo is held in customCombo and not added yet, so the following
						// options can fill it first. Its wrapper gets no panel and no layout.
						ComboBox combo = new ComboBox();
						customCombo = new NamedWidget(combo,
								parser.getAttributeValue("", "name"),
								null, null);
						combo.addActionListener(actionListener);
						combo.addPropertyListener(actionListener);

						String onchange = parser.getAttributeValue("",
								"onchange");
						if (onchange != null) {
							combo.setAction(onchange);
						}
					}
					else if ("option".equals(parser.getName())) {
						// An option outside a select is ignored, because customCombo is null
						// there.
						if (customCombo != null) {
							String selectedString = parser
									.getAttributeValue("", "selected");
							String value = parser.getAttributeValue("",
									"value");
							boolean selected = false;
							ComboItem item = new ComboItem(parser
									.nextText(), value);
							// The selected attribute is run as an action; each option whose result
							// is "true" becomes the selection, so the last such option wins.
							if (selectedString != null) {
								selected = "true"
										.equals(sayehichkas.instance
												.runActions(selectedString)[0]);
							}

							if (item != null) {
								ComboBox comboWidget = ((ComboBox) customCombo
										.getWidget());
								comboWidget.addItem(item);
								if (selected) {
									comboWidget
											.setSelectedIndex(comboWidget
													.size() - 1);
								}
							}
						}
					}
					else if ("marque".equals(parser.getName())) {
						Marquee w = new Marquee(parser.nextText());
						Object visible = parser.getAttributeValue("",
								"visible");
						addWidget(w, visible);
					}
					else if ("text".equals(parser.getName())) {
						try {
							Object dir = parser.getAttributeValue("", "dir");
							// The src text is loaded and decoded as UTF-8. A failed load is logged
							// and skipped without ending the parse.
							DataResource url = new DataResource(
									toParamString(parser
											.getAttributeValue("", "src")));
							byte[] data = url.getData();
							String s = new String(data,
									"UTF-8");

							addText(s, parser.getAttributeValue("",
									"visible"), dir);
						}
						catch (Exception e) {
							Logger.log("HtmlParser", null, e);
						}
					}
					else if ("iframe".equals(parser.getName())) {
						// src is run as an action list and its first result is placed in this
						// page: a panel result has the children of its content added, and another
						// Widget is added whole. Errors are logged and skipped.
						String src = parser.getAttributeValue("", "src");
						if (src != null) {
							try {
								Object parent = sayehichkas.instance
										.runActionList(src,
												false)[0];
								if (parent != null) {
									if (parent instanceof ActionPanel) {
										TransferFlow flow = (TransferFlow) parent;
										int size = flow.getContent()
												.getChildCount();
										for (int j = 0; j < size; ++j) {
											addWidget(flow.getContent()
													.getChild(0), null);
										}
									}
									else if (parent instanceof Widget) {
										addWidget((Widget) parent,
												null);
									}
								}
							}
							catch (Exception e) {
								Logger.log("HtmlParser",
										null, e);
							}
						}
					}
					else if ("widget".equals(parser.getName())) {
						// Uses src, or command when src is absent. A TransferFlow result has the
						// children of its content added here one at a time, and any other widget
						// is added whole. Unlike iframe, an exception here is not caught locally,
						// so it ends the parse.
						String src = parser
								.getAttributeValue("", "src");
						if (src == null) {
							src = parser.getAttributeValue("", "command");
						}

						if (src != null) {
							Widget w = (Widget) sayehichkas.instance
									.runActionList(src, false)[0];
							if (w != null) {
								if (w instanceof TransferFlow) {
									ContentPanel subFlow = (ContentPanel) ((TransferFlow) w)
											.getContent();
									while (subFlow
											.getChildCount() > 0) {
										addWidget(subFlow
												.getChild(0),
												null);
									}
								}
								else {
									addWidget(w, null);
								}
							}
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// A closing select adds the filled combo at this point in the page and clears
					// customCombo, so options that follow are ignored until the next select.
					if ("select".equals(parser.getName())) {
						if (customCombo != null) {
							addWidget(customCombo, null);
							customCombo = null;
						}
					}
					break;
				}
			} while (!leave);
		}
		catch (Exception e) {
			Logger.log("HtmlParser", "Error in HTML", e);
			return null;
		}

		// The back link comes after all parsed content. It uses style class back, the label from
		// the back setting and the action c:back.
		if ((params.length > 1)
				&& ("true".equals(sayehichkas.instance
						.expand(params[1])))) {
			currentStyleClass = "back";
			addLink(Settings.getInstance().getString("back"), "c:back", null);
		}

		return rootFlow;
	}

	/**
	 * Null text adds nothing. visible hides the widget only when it expands to "false". dir
	 * expanding to rtl sets direction 1 and ltr sets 0; other values keep the default.
	 */
	private void addText(String text, Object visible, Object dir) {
		if (text != null) {
			Widget w = rootFlow.addText(text,
					currentStyleClass);

			if (visible != null) {
				String v = sayehichkas.instance
						.expand(visible);
				w.setVisible(!"false".equals(v));
			}

			// Align :
			if (dir != null) {
				String v = sayehichkas.instance.expand(dir);
				if ("rtl".equals(v)) {
					w.setDirection(1);
				}
				else if ("ltr".equals(v)) {
					w.setDirection(0);
				}
			}
		}
	}

	/**
	 * Unlike the other helpers, visible is wrapped in braces before expand, so a visible of x is
	 * expanded as "{x}".
	 */
	private ActionItem addLink(String text, String href, Object visible) {
		ActionItem w = rootFlow.addActionItem(text,
				currentStyleClass);
		w.addActionListener(actionListener);
		w.setAction(href);

		if (visible != null) {
			String v = sayehichkas.instance
					.expand("{" + visible + "}");
			w.setVisible(!"false".equals(v));
		}

		return w;
	}

	private void addWidget(Widget w, Object visible) {
		rootFlow.getContent().add(w);

		if (visible != null) {
			String v = sayehichkas.instance.expand(visible);
			w.setVisible(!"false".equals(v));
		}
	}

	/**
	 * src is split on ';' and all loaded images go into one AnimationWidget, built after the last
	 * part is read. For example, "a.png;b.png" with interval 500 gives one widget with two icons
	 * and delay 500. A missing or unparsable interval keeps 1000. A missing stream is logged and
	 * adds no icon. An exception while the last part is handled means no widget is built.
	 */
	private void addImages(String src, String interval) {
		String[] parts = sayehichkas.instance.split(
				toParamString(src), ';');
		Vector models = new Vector();

		for (int i = 0; i < parts.length; ++i) {
			InputStream in = null;
			try {
				DataResource u = new DataResource(
						toParamString(parts[i]));

				in = u.openInputStream();
				if (in != null) {
					Image image = Image
							.createImage(in);
					Icon icon = new ImageIcon(image);
					models.addElement(icon);
				}
				else {
					Logger.log("HtmlParser", "Image not found",
							null);
				}
				if (i < parts.length - 1) {
					continue; // one widget, with every image
				}

				int delay = 1000;
				if (interval != null) {
					try {
						delay = Integer.parseInt(interval);
					}
					catch (Exception e) {
						Logger.log("HtmlParser", null, e);
					}
				}
				Icon[] icons = new Icon[models
						.size()];
				for (int j = 0; j < icons.length; ++j) {
					icons[j] = (Icon) models
							.elementAt(j);
				}

				AnimationWidget w = new AnimationWidget(icons,
						delay);
				addWidget(w, null);
			}
			catch (Exception e) {
				Logger.log("HtmlParser",
						"Error load image: " + src, e);
			}
			finally {
				// The stream is closed in finally, also after the continue for earlier parts;
				// close errors are ignored.
				if (in != null) {
					try {
						in.close();
					}
					catch (Exception ex) {
					}
				}
			}
		}
	}
}
