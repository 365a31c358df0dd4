// Host stand-in.
package kd.bos.list;

import kd.bos.orm.query.QFilter;

public class ListShowParameter {
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public ListFilterParameter getListFilterParameter() { return listFilterParameter; }

    public static class ListFilterParameter {
        private QFilter filter;

        public QFilter getFilter() { return filter; }
        public void setFilter(QFilter filter) { this.filter = filter; }
    }
}
