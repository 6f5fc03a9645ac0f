package hfsql;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.database.hf.HFNativeContext;
import fr.pcsoft.wdjava.database.hf.ResultColumn;
import fr.pcsoft.wdjava.database.hf.requete.parsing.WDDescRequeteWDR;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the HFSQL native engine (the product's JNI library), which is not rebuilt. WDHF_Contexte creates it
 * when none was set (setNativeContext). It holds a database reached through JDBC (its URL is given): openQuery opens a query
 * by name, executeSql runs the SQL given for it, executeWithArguments runs the SQL of the WDR query of that name with
 * its {parameters} bound in order; getResultColumns describes the last result (name, table, origin column, HF type).
 * The rows of each result are held; the fetch size given marks how many are read at first (fetch reads more),
 * and the count is known once all are read. There are no filters.
 */
public class HFSqlEngine implements HFNativeContext {

	private final String url;
	private final Map<Long, String> queries = new HashMap<>();
	private final Map<Long, ResultColumn[]> results = new HashMap<>();
	private final Map<Long, List<Object[]>> rows = new HashMap<>();
	private final Map<Long, Integer> fetched = new HashMap<>();
	private long lastQuery = 0;
	private long current = -1;
	private String lastError = "";

	public HFSqlEngine(String jdbcUrl) {
		url = jdbcUrl;
	}

	@Override
	public synchronized long openQuery(String name) throws WDJNIException {
		current = ++lastQuery;
		queries.put(current, name);
		return current;
	}

	@Override
	public synchronized boolean executeSql(long context, long connection, int fetchSize, String sql) throws WDJNIException {
		return run(sql, new Object[0], fetchSize);
	}

	@Override
	public synchronized boolean executeWithArguments(long context, long connection, int fetchSize, WDObjet[] arguments)
			throws WDJNIException {
		WDDescRequeteWDR query = WDAppelContexte.getContexte().getRequeteManager().getRequeteWDR(queries.get(current));
		if (query == null) {
			throw new WDJNIException("unknown query " + queries.get(current));
		}
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		Matcher parameter = Pattern.compile("\\{(\\w+)\\}").matcher(query.getCodeSQLOriginal());
		StringBuffer sql = new StringBuffer();
		while (parameter.find()) {
			String name = parameter.group(1).toLowerCase();
			if (!names.contains(name)) {
				names.add(name);
			}
			int index = names.indexOf(name);
			WDObjet value = arguments != null && index < arguments.length ? arguments[index] : null;
			values.add(value == null ? null : value.isNumerique() ? (Object) value.getDouble() : value.getString());
			parameter.appendReplacement(sql, "?");
		}
		parameter.appendTail(sql);
		return run(sql.toString(), values.toArray(), fetchSize);
	}

	private boolean run(String sql, Object[] values, int fetchSize) {
		lastError = "";
		try (Connection connection = DriverManager.getConnection(url);
				PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			ResultColumn[] columns = new ResultColumn[0];
			List<Object[]> read = new ArrayList<>();
			if (statement.execute()) {
				try (ResultSet rows = statement.getResultSet()) {
					ResultSetMetaData meta = rows.getMetaData();
					columns = new ResultColumn[meta.getColumnCount()];
					for (int c = 1; c <= columns.length; c++) {
						String table = meta.getTableName(c);
						columns[c - 1] = new ResultColumn(meta.getColumnLabel(c), table, table == null || table.isEmpty() ? ""
								: meta.getColumnName(c), type(meta.getColumnType(c)), 0L);
					}
					while (rows.next()) {
						Object[] row = new Object[columns.length];
						for (int c = 0; c < row.length; c++) {
							row[c] = rows.getObject(c + 1);
						}
						read.add(row);
					}
				}
			}
			results.put(current, columns);
			this.rows.put(current, read);
			fetched.put(current, fetchSize > 0 ? Math.min(fetchSize, read.size()) : read.size());
			return true;
		} catch (SQLException e) {
			lastError = e.getMessage();
			return false;
		}
	}

	/** @return the HF type of a JDBC column type: 25 integer, 7 real, 28 binary, 2 text. */
	private static int type(int jdbcType) {
		switch (jdbcType) {
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.SMALLINT:
			return 25;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return 7;
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
			return 28;
		default:
			return 2;
		}
	}

	@Override
	public synchronized ResultColumn[] getResultColumns(long queryId) throws WDJNIException {
		ResultColumn[] columns = results.get(queryId);
		if (columns == null) {
			throw new WDJNIException("query " + queryId + " has not been run");
		}
		return columns;
	}

	@Override
	public String getLastError() {
		return lastError;
	}

	private List<Object[]> rows(long handle) throws WDJNIException {
		List<Object[]> result = rows.get(handle);
		if (result == null) {
			throw new WDJNIException("query " + handle + " has not been run");
		}
		return result;
	}

	@Override
	public synchronized long countRecords(long handle) throws WDJNIException {
		fetched.put(handle, rows(handle).size());
		return rows(handle).size();
	}

	@Override
	public synchronized long countRecords(long handle, String key, long max, int options) throws WDJNIException {
		return Math.min(max, rows(handle).size());
	}

	@Override
	public synchronized long getCount(long handle) throws WDJNIException {
		return fetched.get(handle) == rows(handle).size() ? rows(handle).size() : 0L;
	}

	@Override
	public synchronized boolean isCountAvailable(long handle) {
		return rows.containsKey(handle);
	}

	@Override
	public boolean isFiltered(long handle, String key) {
		return false;
	}

	@Override
	public synchronized long fetch(long handle, long key, long count, int target) throws WDJNIException {
		int done = fetched.get(handle);
		int read = (int) Math.min(count, rows(handle).size() - done);
		fetched.put(handle, done + read);
		return read;
	}

	@Override
	public synchronized Object[] getRow(long handle, int row) throws WDJNIException {
		List<Object[]> result = rows(handle);
		return row >= 0 && row < result.size() ? result.get(row) : null;
	}
}
