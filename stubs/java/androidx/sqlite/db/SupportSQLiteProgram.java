// Stand-in for the database library (outside code): a compiled SQL program that takes values.
package androidx.sqlite.db;

public interface SupportSQLiteProgram {
    void bindString(int index, String value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindBlob(int index, byte[] value);

    void bindNull(int index);

    void close();
}
