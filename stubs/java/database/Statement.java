// Stand-in for the database library (outside code): a statement that is run for its effect.
package database;

public interface Statement extends Binder {
    long executeInsert();

    int executeUpdateDelete();
}
