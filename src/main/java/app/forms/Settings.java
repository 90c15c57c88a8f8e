package app.forms;

import javax.microedition.rms.RecordStore;

import ketabche.sayehichkas;

/**
 * The program's settings: values saved in the record store, else the application
 * properties, else the label bundle /bundle.txt.
 */
public class Settings {
    private static Settings instance;
    private PropertyBag values = new PropertyBag();
    private PropertyBag labels = new PropertyBag();

    public static synchronized Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
            try {
                instance.labels.load(StringUtils.toString(new DataResource("/bundle.txt").getData()));
                RecordStore store = RecordStore.openRecordStore("settings", true);
                if (store.getNumRecords() > 0) instance.values.load(StringUtils.toString(store.getRecord(1)));
                store.closeRecordStore();
            } catch (Exception e) {
                Logger.error("Settings", null, e);
            }
        }
        return instance;
    }

    public String get(String key) {
        String value = (String) values.get(key);
        if (value == null) value = sayehichkas.controller.getAppProperty(key);
        return value == null ? (String) labels.get(key) : value;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The label of a key; the key itself where the bundle has none. */
    public String getString(String key) {
        String label = (String) labels.get(key);
        return label == null ? key : label;
    }

    public void save() {
        try {
            byte[] data = values.serialize().getBytes("UTF-8");
            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
            else store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            Logger.error("Settings", "save", e);
        }
    }
}
