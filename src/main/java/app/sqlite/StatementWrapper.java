package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import database.Statement;

class StatementWrapper extends ProgramBinder implements Statement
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
