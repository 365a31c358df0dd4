// Host stand-in.
package kd.bos.form.field;

import java.util.ArrayList;

import kd.bos.list.ListShowParameter;

public class BasedataEdit extends ArrayList<BasedataEdit.BeforeF7SelectListener> {
    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) { add(listener); }

    /**
     * Exists only here; the platform fires these listeners when the picker opens.
     */
    public ListShowParameter click() {
        ListShowParameter showParameter = new ListShowParameter();
        forEach(listener -> listener.beforeF7Select(() -> showParameter));
        return showParameter;
    }

    public interface BeforeF7SelectListener { void beforeF7Select(BeforeF7SelectEvent event); }
    public interface BeforeF7SelectEvent { Object getFormShowParameter(); }
}
