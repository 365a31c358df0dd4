// Host stand-in.
package kd.bos.report.plugin;

import java.util.*;

import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.field.BasedataEdit;

public abstract class AbstractReportFormPlugin {
    private final Model model = new Model();
    private final Map<String, BasedataEdit> controls = new HashMap<>();

    public void registerListener(EventObject e) { }
    public void beforeQuery(ReportQueryParam queryParam) { }
    public Model getModel() { return model; }
    /**
     * Any key yields a new BasedataEdit here; the platform returns the form's own control.
     */
    public <T> T getControl(String key) { return (T) controls.computeIfAbsent(key, k -> new BasedataEdit()); }

    public static class Model extends HashMap<String, Object> {
        public Object getValue(String key) { return get(key); }
    }
}
