/*
 * Stores GPS points in the posicoes table, updates them, deletes them in bulk, and lists the ones
 * still waiting to be sent. Each method is a suspend function run through CoroutinesRoom.execute.
 * The four writes wrap their statement in a transaction, while pendentes runs a plain cancellable
 * query. Insert and update go through adapters that bind the 13 entity properties in a fixed
 * column order, and the two deletes reuse prepared statements that are acquired and released
 * around each call. enviadoEm is the state these methods share: NULL keeps a point in pendentes,
 * and a value makes it eligible for limparEnviadas once its criadoEm is older than the cut.
 */
package mz.co.logitrack.motorista.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the posicoes table, the GPS points kept until they are sent. Reads and deletes are
 * scoped by motoristaId, except limparEnviadas, which works on every driver's sent rows.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PosicaoDao_Impl implements PosicaoDao {
  // Shared with AppDb_Impl. Every adapter, statement and query below runs on this database and
  // inside its transactions.
  private final RoomDatabase __db;

  // Plain @Insert, so a conflict on the key aborts instead of replacing the old row.
  private final EntityInsertionAdapter<PosicaoEntity> __insertionAdapterOfPosicaoEntity;

  // Writes full rows matched on id, and aborts on a constraint conflict.
  private final EntityDeletionOrUpdateAdapter<PosicaoEntity> __updateAdapterOfPosicaoEntity;

  // A SharedSQLiteStatement reuses one compiled statement. If another thread holds it, acquire
  // compiles a separate one, so concurrent calls do not wait on each other here.
  private final SharedSQLiteStatement __preparedStmtOfLimparEnviadas;

  private final SharedSQLiteStatement __preparedStmtOfLimparDoMotorista;

  // Only stores the adapters and statements. Each one compiles its SQL when it is first acquired,
  // not here.
  public PosicaoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPosicaoEntity = new EntityInsertionAdapter<PosicaoEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?,0) turns the entity's default id 0 into NULL, so SQLite assigns the next
        // AUTOINCREMENT value. A non-zero id is stored as given.
        return "INSERT OR ABORT INTO `posicoes` (`id`,`carregamentoId`,`motoristaId`,`latitude`,`longitude`,`precisaoMetros`,`uuidPonto`,`timestamp`,`criadoEm`,`tentativas`,`ultimaTentativa`,`erro`,`enviadoEm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PosicaoEntity entity) {
        // The positions follow the column list in createQuery. Example: an entity with id 0, in a
        // table whose largest id ever used is 57, is stored as row 58. An entity with id 57 hits
        // the existing key, and the insert aborts.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCarregamentoId());
        statement.bindLong(3, entity.getMotoristaId());
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        statement.bindDouble(6, entity.getPrecisaoMetros());
        // bindString rejects null, which fits uuidPonto and timestamp being NOT NULL columns.
        statement.bindString(7, entity.getUuidPonto());
        statement.bindString(8, entity.getTimestamp());
        statement.bindLong(9, entity.getCriadoEm());
        // tentativas is an int, widened to a long for the INTEGER column.
        statement.bindLong(10, entity.getTentativas());
        // The adapter's statement is reused between calls and keeps its last bindings, so each
        // nullable property binds NULL explicitly. Otherwise a value left from the previous entity
        // would be written.
        if (entity.getUltimaTentativa() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getUltimaTentativa());
        }
        if (entity.getErro() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getErro());
        }
        // A NULL enviadoEm is what keeps the point in pendentes().
        if (entity.getEnviadoEm() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getEnviadoEm());
        }
      }
    };
    this.__updateAdapterOfPosicaoEntity = new EntityDeletionOrUpdateAdapter<PosicaoEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // 13 SET values plus the id again at 14 for the WHERE. An id with no row changes nothing
        // and raises no error.
        return "UPDATE OR ABORT `posicoes` SET `id` = ?,`carregamentoId` = ?,`motoristaId` = ?,`latitude` = ?,`longitude` = ?,`precisaoMetros` = ?,`uuidPonto` = ?,`timestamp` = ?,`criadoEm` = ?,`tentativas` = ?,`ultimaTentativa` = ?,`erro` = ?,`enviadoEm` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final PosicaoEntity entity) {
        // Binds the same 13 values as the insert, with id set to itself, and then the key again at
        // 14 for the WHERE.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCarregamentoId());
        statement.bindLong(3, entity.getMotoristaId());
        statement.bindDouble(4, entity.getLatitude());
        statement.bindDouble(5, entity.getLongitude());
        statement.bindDouble(6, entity.getPrecisaoMetros());
        statement.bindString(7, entity.getUuidPonto());
        statement.bindString(8, entity.getTimestamp());
        statement.bindLong(9, entity.getCriadoEm());
        statement.bindLong(10, entity.getTentativas());
        if (entity.getUltimaTentativa() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getUltimaTentativa());
        }
        if (entity.getErro() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getErro());
        }
        if (entity.getEnviadoEm() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getEnviadoEm());
        }
        // The WHERE key comes from the entity as well, so the update can only touch the row with
        // the entity's own id. For id 12, only row 12 can change, and its key stays 12.
        statement.bindLong(14, entity.getId());
      }
    };
    // The cut compares criadoEm, not enviadoEm, and is strict. With antes 1000, a sent point with
    // criadoEm 999 is deleted, while one with criadoEm 1000, or any unsent point, stays.
    this.__preparedStmtOfLimparEnviadas = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Only sent points older than the cut go; unsent ones stay whatever their age.
        final String _query = "DELETE FROM posicoes WHERE enviadoEm IS NOT NULL AND criadoEm < ?";
        return _query;
      }
    };
    this.__preparedStmtOfLimparDoMotorista = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        // Removes every point of this driver, sent or not. Other drivers' rows stay.
        final String _query = "DELETE FROM posicoes WHERE motoristaId = ?";
        return _query;
      }
    };
  }

  // With true, CoroutinesRoom runs the Callable on Room's transaction executor, or runs it at once
  // when a transaction is already open on this thread. The Callable still opens its own
  // transaction, which then nests.
  @Override
  public Object inserir(final PosicaoEntity entity, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A non-zero id that already exists raises SQLiteConstraintException.
          // setTransactionSuccessful is then skipped, endTransaction rolls back, and the exception
          // reaches the suspended caller.
          __insertionAdapterOfPosicaoEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object atualizar(final PosicaoEntity entity, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of changed rows is dropped, as in FilaDao_Impl.atualizar.
          __updateAdapterOfPosicaoEntity.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object limparEnviadas(final long antes, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquired before the transaction and released in the outer finally, so the statement goes
        // back to the shared slot whether the delete commits or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfLimparEnviadas.acquire();
        int _argIndex = 1;
        // Rebound on every call, because a reused statement still holds the previous cut.
        _stmt.bindLong(_argIndex, antes);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of deleted rows, which is dropped. When no
            // row qualifies the call deletes nothing and still succeeds.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfLimparEnviadas.release(_stmt);
        }
      }
    }, arg1);
  }

  @Override
  public Object limparDoMotorista(final long motoristaId, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfLimparDoMotorista.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, motoristaId);
        try {
          __db.beginTransaction();
          try {
            // A driver with no rows deletes nothing and the call still succeeds. Pending points of
            // this driver are removed with the rest, so they are never sent.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfLimparDoMotorista.release(_stmt);
        }
      }
    }, arg1);
  }

  // The SQL and the bound motoristaId are fixed before the Callable is handed off, so the query
  // uses the id given at call time.
  @Override
  public Object pendentes(final long motoristaId,
      final Continuation<? super List<PosicaoEntity>> arg1) {
    // Unsent points of this driver, oldest first, so they go out in capture order.
    final String _sql = "SELECT * FROM posicoes WHERE motoristaId = ? AND enviadoEm IS NULL ORDER BY criadoEm ASC";
    // The pooled RoomSQLiteQuery is sized for one argument and must go back through release, which
    // the finally below does after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, motoristaId);
    // Lets cancelling the calling coroutine interrupt a query that is already running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks a plain read, so it is dispatched to Room's query executor rather than the
    // transaction one.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PosicaoEntity>>() {
      @Override
      @NonNull
      public List<PosicaoEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * columns are found by name, so the table's column order does not matter here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCarregamentoId = CursorUtil.getColumnIndexOrThrow(_cursor, "carregamentoId");
          final int _cursorIndexOfMotoristaId = CursorUtil.getColumnIndexOrThrow(_cursor, "motoristaId");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfPrecisaoMetros = CursorUtil.getColumnIndexOrThrow(_cursor, "precisaoMetros");
          final int _cursorIndexOfUuidPonto = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidPonto");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfTentativas = CursorUtil.getColumnIndexOrThrow(_cursor, "tentativas");
          final int _cursorIndexOfUltimaTentativa = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaTentativa");
          final int _cursorIndexOfErro = CursorUtil.getColumnIndexOrThrow(_cursor, "erro");
          final int _cursorIndexOfEnviadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "enviadoEm");
          // The list is sized from the row count. No matching rows yields an empty list, never
          // null.
          final List<PosicaoEntity> _result = new ArrayList<PosicaoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PosicaoEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCarregamentoId;
            _tmpCarregamentoId = _cursor.getLong(_cursorIndexOfCarregamentoId);
            final long _tmpMotoristaId;
            _tmpMotoristaId = _cursor.getLong(_cursorIndexOfMotoristaId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpPrecisaoMetros;
            _tmpPrecisaoMetros = _cursor.getDouble(_cursorIndexOfPrecisaoMetros);
            final String _tmpUuidPonto;
            _tmpUuidPonto = _cursor.getString(_cursorIndexOfUuidPonto);
            final String _tmpTimestamp;
            _tmpTimestamp = _cursor.getString(_cursorIndexOfTimestamp);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final int _tmpTentativas;
            // Read as an int to match the Int property it fills.
            _tmpTentativas = _cursor.getInt(_cursorIndexOfTentativas);
            final Long _tmpUltimaTentativa;
            // getLong on a NULL column returns 0, so isNull is checked first to keep a missing
            // ultimaTentativa apart from a real 0.
            if (_cursor.isNull(_cursorIndexOfUltimaTentativa)) {
              _tmpUltimaTentativa = null;
            } else {
              _tmpUltimaTentativa = _cursor.getLong(_cursorIndexOfUltimaTentativa);
            }
            final String _tmpErro;
            if (_cursor.isNull(_cursorIndexOfErro)) {
              _tmpErro = null;
            } else {
              _tmpErro = _cursor.getString(_cursorIndexOfErro);
            }
            final Long _tmpEnviadoEm;
            // The WHERE clause only admits rows whose enviadoEm is NULL, so in this query the
            // branch always yields null. The check keeps the mapping the same as for any other
            // row.
            if (_cursor.isNull(_cursorIndexOfEnviadoEm)) {
              _tmpEnviadoEm = null;
            } else {
              _tmpEnviadoEm = _cursor.getLong(_cursorIndexOfEnviadoEm);
            }
            // Arguments follow PosicaoEntity's constructor, where uuidPonto comes before timestamp.
            _item = new PosicaoEntity(_tmpId,_tmpCarregamentoId,_tmpMotoristaId,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpUuidPonto,_tmpTimestamp,_tmpCriadoEm,_tmpTentativas,_tmpUltimaTentativa,_tmpErro,_tmpEnviadoEm);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query object is released, so the object returns to the
          // pool only when nothing still reads from it.
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  // Called by AppDb_Impl.getRequiredTypeConverters for the PosicaoDao entry.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters: every column maps to a primitive, a boxed Long or a String.
    return Collections.emptyList();
  }
}
