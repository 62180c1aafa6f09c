/*
 * Stores objects of one class in a shared SQLite file, with one table per class and each object
 * kept as a Java-serialized blob in its own row with an autoincrement id. Every read goes through
 * rows(), which loads and deserializes the whole table in id order. The finders then filter in
 * memory by comparing reflected field values with sameValue. getDb() opens the handle lazily and
 * creates the table, so any public call works before or after close().
 */
package com.zalrorix.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地对象存储：每个类一张表，对象整体（连同其中的列表）序列化后存入一行，读出时与存入时相同。
 * close() 之后再次使用会重新打开数据库。
 */
public class DbProvider<T> {

	private static final String DB_NAME = "dbprovider.db";

	private Context mContext;
	private Class<T> mClass;
	private String mTable;
	private SQLiteDatabase mDb;

	public DbProvider(Context context, Class<T> clazz) {
		mContext = context;
		mClass = clazz;
		// Dots become underscores and the name is double-quoted so it is a valid SQL identifier,
		// for example com.a.Item becomes the table "com_a_Item". Two class names that differ only
		// by dot versus underscore share one table.
		mTable = "\"" + clazz.getName().replace('.', '_') + "\"";
	}

	private SQLiteDatabase getDb() {
		// The table is created again if missing on every reopen, which is what lets calls after
		// close() succeed.
		if (mDb == null || !mDb.isOpen()) {
			mDb = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			mDb.execSQL("CREATE TABLE IF NOT EXISTS " + mTable
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
		}
		return mDb;
	}

	/**
	 * 存入一个对象，成功时返回 true
	 */
	public boolean store(T object) {
		try {
			ContentValues values = new ContentValues();
			values.put("data", serialize(object));
			// insert returns -1 when SQLite rejects the row. Serialization failures, such as a
			// field whose type is not Serializable, arrive as IOException instead.
			return getDb().insert(mTable, null, values) != -1;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 按存入顺序返回全部对象
	 */
	public List<T> findAll() {
		List<T> list = new ArrayList<T>();
		for (Row<T> row : rows()) {
			list.add(row.object);
		}
		return list;
	}

	/**
	 * 返回与样例中所有已设置的字段（非null；基本类型为非默认值）相等的对象
	 */
	public List<T> findAllByExample(T example) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = fields();
		// Every row is deserialized on each call, so the cost grows with the table. An example
		// with every field unset matches all rows, and a primitive field can never be used to
		// search for 0 or false.
		for (Row<T> row : rows()) {
			boolean match = true;
			for (Field field : fields) {
				Object value = get(field, example);
				if (isUnset(field, value)) {
					continue;
				}
				if (!sameValue(value, get(field, row.object))) {
					match = false;
					break;
				}
			}
			if (match) {
				list.add(row.object);
			}
		}
		return list;
	}

	/**
	 * 删除与该对象各字段值都相等的已存对象（例如经 Intent 传递后的副本），按存入顺序的第一个
	 */
	public void delete(T object) {
		List<Field> fields = fields();
		for (Row<T> row : rows()) {
			boolean match = true;
			for (Field field : fields) {
				// Unlike findAllByExample, null and default-valued fields must match too, so every
				// field of the argument takes part.
				if (!sameValue(get(field, object), get(field, row.object))) {
					match = false;
					break;
				}
			}
			if (match) {
				// Deleting by row id removes only the first match in id order, even if several
				// stored copies are equal.
				getDb().delete(mTable, "_id = ?",
						new String[] { String.valueOf(row.id) });
				return;
			}
		}
	}

	public void close() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}
	}

	private static class Row<T> {
		long id;
		T object;
	}

	private List<Row<T>> rows() {
		List<Row<T>> rows = new ArrayList<Row<T>>();
		Cursor cursor = getDb().query(mTable, new String[] { "_id", "data" },
				null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				Row<T> row = new Row<T>();
				row.id = cursor.getLong(0);
				// A row that cannot be deserialized throws RuntimeException from here, which fails
				// the whole call rather than skipping the row.
				row.object = mClass.cast(deserialize(cursor.getBlob(1)));
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	/** 类及其父类中声明的实例字段（不含 static 与 transient，它们不随对象序列化） */
	private List<Field> fields() {
		List<Field> fields = new ArrayList<Field>();
		// Superclass fields are included so inherited state takes part in matching; the subclass's
		// fields come first.
		for (Class<?> c = mClass; c != null && c != Object.class; c = c
				.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Object get(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** 样例中未设置的字段：null，或基本类型的默认值（0、false） */
	private static boolean isUnset(Field field, Object value) {
		if (value == null) {
			return true;
		}
		if (!field.getType().isPrimitive()) {
			return false;
		}
		if (value instanceof Boolean) {
			return !((Boolean) value);
		}
		if (value instanceof Character) {
			return ((Character) value) == 0;
		}
		// Byte, short, int, long, float and double all widen to double here, so 0, 0L and 0.0f all
		// count as unset.
		return ((Number) value).doubleValue() == 0;
	}

	/** 值相等：equals 相等，或序列化后的内容相同（用于没有 equals 的对象与列表） */
	private static boolean sameValue(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a.equals(b)) {
			return true;
		}
		try {
			// Comparing bytes lets objects without equals, such as entities holding lists of
			// items, match when their contents are identical. If either value cannot be
			// serialized, the two values count as different.
			return Arrays.equals(serialize(a), serialize(b));
		} catch (IOException e) {
			return false;
		}
	}

	private static byte[] serialize(Object object) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		// Closing flushes the stream's buffered block data; reading baos before this would give a
		// truncated blob.
		oos.close();
		return baos.toByteArray();
	}

	private Object deserialize(byte[] data) {
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(data)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// 用存储类的类加载器找回应用自己的类
					try {
						return Class.forName(desc.getName(), false,
								mClass.getClassLoader());
					} catch (ClassNotFoundException e) {
						// Falls back to the default lookup for classes the storing class's loader
						// cannot find.
						return super.resolveClass(desc);
					}
				}
			};
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
