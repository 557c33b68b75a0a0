/*
 * Maps plain classes to SQLite tables by reflection over the file at path, opening it lazily on
 * first use and again after close. The constructor compares the file's stored version with the
 * wanted one, and calls onCreate for a new file or onUpgrade otherwise; that is where a subclass
 * creates its tables with createTable. insert binds every non-static field as a parameter. findAll
 * builds objects back column by column through their no-argument constructor, and only int,
 * Integer and String fields read back.
 */
package util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import util.db.anotation.Table;
import util.db.anotation.Unique;

/**
 * 简单的 ORM：每个类一张表（@Table 指定表名，默认类名），每个非静态字段一列，@Unique 字段加唯一约束。
 * close() 之后的调用会重新打开数据库文件。
 */
public abstract class Database {

	private String path;
	/**
	 * Null until the first db() call; db() reopens it after close.
	 */
	private SQLiteDatabase db;

	/**
	 * @param path 数据库文件的完整路径
	 */
	public Database(Context context, String path, int version) {
		this.path = path;
		// A new file reports version 0, so 0 means create. Example: a stored 1 and a wanted 2 call
		// onUpgrade(this, 1, 2), and then the version becomes 2. A stored 3 with a wanted 2 also
		// goes to onUpgrade.
		int oldVersion = db().getVersion();
		if (oldVersion != version) {
			if (oldVersion == 0) {
				// Called from this constructor, so it runs before the subclass constructor body
				// and its field initialisers.
				onCreate(this);
			} else {
				onUpgrade(this, oldVersion, version);
			}
			// Written after the callback, so if onCreate or onUpgrade throws, the version stays
			// unchanged and the next constructor tries the work again.
			db.setVersion(version);
		}
	}

	public abstract void onCreate(Database database);

	public abstract void onUpgrade(Database database, int oldVersion, int newVersion);

	private SQLiteDatabase db() {
		// The isOpen check lets calls made after close() reopen the file instead of failing.
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
		}
		return db;
	}

	public void close() {
		db.close();
	}

	public void createTable(Class<?> clz) {
		// IF NOT EXISTS leaves an existing table unchanged, so fields added to a class later get
		// no column here.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clz)).append(" (");
		for (Field field : fields(clz)) {
			Class<?> type = field.getType();
			sql.append(field.getName());
			// Only int and Integer become INTEGER; every other type, long and boolean included,
			// becomes TEXT. For Game, downloadCount is INTEGER, the rest are TEXT, and packageName
			// is also UNIQUE.
			sql.append(type == int.class || type == Integer.class ? " INTEGER" : " TEXT");
			if (field.isAnnotationPresent(Unique.class)) {
				sql.append(" UNIQUE");
			}
			sql.append(",");
		}
		// Every column ends with a comma, and the last comma is turned into the closing
		// parenthesis.
		sql.setCharAt(sql.length() - 1, ')');
		db().execSQL(sql.toString());
	}

	public void save(Object entity) {
		// Plain INSERT: a row that clashes with a UNIQUE column makes execSQL throw.
		insert("INSERT", entity);
	}

	/**
	 * 插入，与唯一字段冲突的旧记录被替换；entity 为 List 时逐个处理
	 */
	public void replace(Object entity) {
		// Only replace unpacks a List; save would treat the list itself as the entity.
		if (entity instanceof List) {
			for (Object o : (List<?>) entity) {
				insert("INSERT OR REPLACE", o);
			}
		} else {
			insert("INSERT OR REPLACE", entity);
		}
	}

	private void insert(String verb, Object entity) {
		List<Field> fields = fields(entity.getClass());
		// Example for Download: INSERT OR REPLACE INTO Download (filePath,fileNetUrl) VALUES
		// (?,?), with the two field values as arguments. Names and values are paired, so the order
		// of getDeclaredFields does not matter.
		StringBuilder sql = new StringBuilder(verb).append(" INTO ").append(tableName(entity.getClass())).append(" (");
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[fields.size()];
		try {
			for (int i = 0; i < args.length; i++) {
				sql.append(i == 0 ? "" : ",").append(fields.get(i).getName());
				marks.append(i == 0 ? "?" : ",?");
				// Field.get boxes primitive values; a null field value is bound as SQL NULL.
				args[i] = fields.get(i).get(entity);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db().execSQL(sql.append(") VALUES (").append(marks).append(")").toString(), args);
	}

	/**
	 * @return 第一条记录，没有则为 null
	 */
	public <T> T findOne(Class<T> clz) {
		// Reads every row and keeps the first. With no ORDER BY, SQLite decides which row comes
		// first.
		List<T> list = findAll(clz, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @param where 条件（值用 ? 代替），null 为全部
	 */
	public <T> List<T> findAll(Class<T> clz, String where, String... args) {
		List<T> list = new ArrayList<T>();
		// A null where reads all rows; the ? marks in the where string take args in order.
		Cursor cursor = db().query(tableName(clz), null, where, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Needs an accessible no-argument constructor. Any reflection or cursor failure is
				// rethrown below as a RuntimeException, after the cursor is closed.
				T entity = clz.getDeclaredConstructor().newInstance();
				for (Field field : fields(clz)) {
					int index = cursor.getColumnIndex(field.getName());
					Class<?> type = field.getType();
					// A NULL column leaves a primitive field at its default, 0 or false, and sets
					// other fields to null.
					if (cursor.isNull(index)) {
						if (!type.isPrimitive()) {
							field.set(entity, null);
						}
					} else if (type == int.class || type == Integer.class) {
						field.set(entity, cursor.getInt(index));
					} else {
						field.set(entity, cursor.getString(index));
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void delete(Class<?> clz, String where, String... args) {
		// A null where deletes every row of the table.
		db().delete(tableName(clz), where, args);
	}

	private static String tableName(Class<?> clz) {
		Table table = clz.getAnnotation(Table.class);
		// Without @Table, two classes with the same simple name in different packages share one
		// table.
		return table != null ? table.tableName() : clz.getSimpleName();
	}

	private static List<Field> fields(Class<?> clz) {
		List<Field> fields = new ArrayList<Field>();
		// Only the class's own declared fields, not those of superclasses. Static fields are
		// skipped, and private ones are made accessible for Field.get and set.
		for (Field field : clz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}
}
