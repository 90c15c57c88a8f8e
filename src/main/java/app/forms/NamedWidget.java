/*
 * Wraps one widget under a form field name, reads its value back as a string and sizes it to the
 * wrapper. For a TextInput, the constructor installs the layouts named in the comma-separated
 * layout string, or every known layout when none is given. The first named layout sets the field's
 * direction and is selected in the panel when the field gains focus.
 */
package app.forms;

import ketabche.sayehichkas;

public class NamedWidget extends Widget {
	private Widget widget;
	private String name;

	public NamedWidget(Widget content, String name,
			final ActionPanel panel,
			String layout) {
		this.widget = content;
		this.name = name;

		if (content instanceof TextInput) {
			TextInput input = ((TextInput) content);
			if (layout != null) {
				final String[] languages = StringUtils.split(
						layout, ",");
				for (int i = 0; i < languages.length; ++i) {
					input
							.addLayout(sayehichkas.instance
									.getLayout(languages[i]));
				}

				addPropertyListener(new PropertyListener() {
					public void onPropertyChanged(Object source,
							String property) {
						if ("Focused".equals(property)) {
							if ((isFocused())
									&& (panel != null)) {
								sayehichkas.instance
										.selectLayout(
												languages[0],
												panel);
							}
						}
					}
				});

				// 0 is left-to-right, 1 right-to-left
				if ("en".equals(languages[0])) {
					input.setDirection(0);
				}
				else if (("fa".equals(languages[0]))
						|| ("ar".equals(languages[0]))) {
					input.setDirection(1);
				}
			}
			else {
				KeyboardLayout[] layouts = sayehichkas.instance.getLayouts();
				for (int i = 0; i < layouts.length; ++i) {
					input.addLayout(layouts[i]);
				}
			}
		}

		add(content);
	}

	public Widget getWidget() {
		return widget;
	}

	/**
	 * Returns a TextInput's text, the value of the selected ComboItem, or "true"/"false" for a
	 * button whose type is not 0. Every other case, including no selection, gives null.
	 */
	public String getValue() {
		String value = null;

		if (widget instanceof TextInput) {
			value = ((TextInput) widget).getText();
		}
		else if (widget instanceof ComboBox) {
			ComboBox combo = (ComboBox) widget;
			if (combo.getValue() != null) {
				value = ((ComboItem) combo.getValue()).value;
			}
		}
		else if (widget instanceof Button) {
			Button button = (Button) widget;
			if (button.getType() != 0) {
				value = (button.isChecked()) ? "true"
						: "false";
			}
		}

		return value;
	}

	public String getName() {
		return name;
	}

	public int getHeightForWidth(int width) {
		return widget.getHeightForWidth(width);
	}

	/**
	 * Only event 8 resizes the inner widget to fill this wrapper.
	 */
	public void onLayout(int event, Object param) {
		if (event == 8) {
			widget.setBounds(0, 0, getWidth(), getHeight());
		}
	}
}
