// Host stand-in.
package kd.bos.db;

import java.sql.*;

import kd.bos.algo.*;

public class DB {
    public static void execute(DBRoute route, String sql, Object[] params) { queryDataSet("DB", route, sql, params); }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        // Connects to an in-memory H2 database named by the route key, or to db.url, instead of
        // the platform's configured data source.
        String url = System.getProperty("db.url", "jdbc:h2:mem:" + route.getRouteKey() + ";DB_CLOSE_DELAY=-1");
        try (Connection conn = DriverManager.getConnection(url); PreparedStatement stmt = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setObject(i + 1, params[i]);
            }
            if (!stmt.execute()) {
                return null;
            }
            ResultSet rs = stmt.getResultSet();
            String[] names = new String[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = rs.getMetaData().getColumnLabel(i + 1).toLowerCase();
            }
            DataSetBuilder builder = Algo.create(algoKey).createDataSetBuilder(new RowMeta(names, new DataType[names.length]));
            while (rs.next()) {
                Object[] values = new Object[names.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = rs.getObject(i + 1);
                }
                builder.append(values);
            }
            return builder.build();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
