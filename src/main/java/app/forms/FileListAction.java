/*
 * Builds a menu of dictionary files from a command of tab-separated file names, one text item per
 * file in a new TransferFlow shown in the page view. Each item carries a DictionaryItem for the
 * index word and that file. When an item is chosen, the shared ItemSelectListener copies this
 * action's alphabet settings into the first SearchHandler that accepts the item and runs its
 * search.
 */
package app.forms;

import java.util.Enumeration;

import ketabche.sayehichkas;

public class FileListAction extends DictionaryBase {
	public void onAction(ActionEvent e) {
		IndexWidget index = (IndexWidget) e.getSource();
		TransferFlow wrapper = new TransferFlow();
		ItemSelectListener itemListener = new ItemSelectListener();
		
		// the command holds tab-separated file names
		String[] fileNames = StringUtils.split(e.getCommand().toString(), 9);
		String word = index.getWord();
		for (int j = 0; j < fileNames.length; ++j) {
			String fileName = fileNames[j];			
			String name = sayehichkas.instance.getFileTitle(fileName);
			if (name == null) {
				String lowerName = fileName.toLowerCase();
				// Without a known title, a four-character .xml or .txt suffix is cut off in any
				// case, so "words.XML" becomes "words"; other names stay whole.
				name = (lowerName.endsWith(".xml") || lowerName.endsWith(".txt")) ?
						fileName.substring(0, lowerName.length() - 4) : fileName;
			}
			ActionItem item = wrapper.addActionItem(name, "text");
			item.setAction(new DictionaryItem(word, fileName, name, -1));
			item.addActionListener(itemListener);
		}
		
		sayehichkas.instance.getPageView().show(wrapper);
	}

	private class ItemSelectListener implements ActionListener {
		public void onAction(ActionEvent e) {
			Widget w = (Widget) e.getSource();
			DictionaryItem dictionaryItem = (DictionaryItem) w.getAction();

			Enumeration en = sayehichkas.instance.getSearchHandlers().elements();
			while (en.hasMoreElements()) {
				SearchHandler searchHandler = (SearchHandler) en.nextElement();
				if (searchHandler.canHandle(dictionaryItem)) {
					searchHandler.setAlphabet(getAlphabet());
					searchHandler.setAlphabetExtra(getAlphabetExtra());
					searchHandler.setAlphabetNotes(getAlphabetNotes());
					searchHandler.search(dictionaryItem);
					break;
				}
			}			
		}
	}
}
