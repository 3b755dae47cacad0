/*
 * Adds the insert and update/delete execution calls to the binding adapter. Both run on the same
 * SQLiteStatement the parent binds values into, so bound arguments apply to the next execution.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class StatementWrapper extends ProgramBinder implements SupportSQLiteStatement
{
  private final SQLiteStatement statement;

  StatementWrapper (SQLiteStatement statement)
  {
    super (statement);

    this.statement = statement;
  }

  @Override
  public long executeInsert ()
  {
    return statement.executeInsert ();
  }

  @Override
  public int executeUpdateDelete ()
  {
    return statement.executeUpdateDelete ();
  }
}
