package app.forms;

import java.util.Enumeration;

import ketabche.sayehichkas;

public class FileListAction extends DictionaryBase {
	public void actionPerformed(ActionEvent e) {
		IndexWidget index = (IndexWidget) e.getSource();
		TransferFlow wrapper = new TransferFlow();
		ItemSelectListener linkHadler = new ItemSelectListener();
		
		// the command holds tab-separated file names
		String[] originName = StringUtils.split(e.getCommand().toString(), 9);
		String originTitle = index.getWord();
		for (int j = 0; j < originName.length; ++j) {
			String fileName = originName[j];			
			String name = sayehichkas.instance.getFileTitle(fileName);
			if (name == null) {
				String lowerName = fileName.toLowerCase();
				name = (lowerName.endsWith(".xml") || lowerName.endsWith(".txt")) ?
						fileName.substring(0, lowerName.length() - 4) : fileName;
			}
			LinkWidget waltr = wrapper.addLink(name, "text");
			waltr.setUserData(new DictionaryItem(originTitle, fileName, name, -1));
			waltr.addActionListener(linkHadler);
		}
		
		sayehichkas.instance.getPageView().show(wrapper);
	}

	private class ItemSelectListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Canvas2 w = (Canvas2) e.getSource();
			DictionaryItem dictionaryItem = (DictionaryItem) w.getUserData();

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
