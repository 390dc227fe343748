/*
 * String fragments for building SQLite table statements; the two statement prefixes end in a space
 * so a table name can follow directly.
 */
package mdm.plugin.util.db;

/**
 * SQL常量
 */
public interface SQL {
	static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	static String DROP_TABLE = "DROP TABLE IF EXISTS ";
	static String ID = "_id";
	static String FIELD_TYPE_INT = "integer";
	static String FIELD_TYPE_TEXT = "text";
	static String NOT_NULL = "not null";
	static String PRIMARY_KEY = "primary key";
}
