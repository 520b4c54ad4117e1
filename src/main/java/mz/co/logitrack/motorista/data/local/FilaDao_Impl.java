/*
 * Stores and reads rows of the SQLite table fila through Room, as the implementation of the
 * FilaDao interface. The writes inserir, atualizar, remover, reporPendente and limparDoMotorista
 * are suspending calls. Each runs in its own write transaction and reuses an adapter or shared
 * statement built once in the constructor. Reads come in two forms. resumos and documentos return
 * Flows that re-run their query whenever fila changes, while the other readers run once and return
 * a list, a single row or null. Every query and statement except inserir and atualizar filters by
 * motoristaId.
 */
package mz.co.logitrack.motorista.data.local;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import kotlinx.coroutines.flow.Flow;

/**
 * Room data-access class for fila. It holds one database reference plus one statement holder per
 * write, so repeated calls reuse the same compiled SQL instead of preparing it again. It keeps no
 * row data of its own between calls; all state lives in the table, and the class shares the
 * database's executors and change tracking.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FilaDao_Impl implements FilaDao {
  // Database that every method runs against. Its transaction methods make each write atomic, and
  // its change tracking lets the Flows from resumos and documentos notice writes to fila.
  private final RoomDatabase __db;

  // Writes a whole FilaEntity with INSERT OR REPLACE and is used only by inserir. An entity that
  // clashes with a stored row on a unique key replaces that row instead of raising an error.
  private final EntityInsertionAdapter<FilaEntity> __insertionAdapterOfFilaEntity;

  // Rewrites every column of the row whose uuidLocal equals the entity's, and is used only by
  // atualizar. The match is on uuidLocal alone, with no motoristaId filter.
  private final EntityDeletionOrUpdateAdapter<FilaEntity> __updateAdapterOfFilaEntity;

  // Shared holder for the DELETE used by remover. The compiled statement is reused across calls
  // and must be handed back with release after each use.
  private final SharedSQLiteStatement __preparedStmtOfRemover;

  // Shared holder for the UPDATE used by reporPendente, which puts one row back to estado
  // 'PENDENTE' and clears erro.
  private final SharedSQLiteStatement __preparedStmtOfReporPendente;

  // Shared holder for the DELETE used by limparDoMotorista, which removes every row of one
  // motoristaId in a single statement.
  private final SharedSQLiteStatement __preparedStmtOfLimparDoMotorista;

  // Builds the five statement holders up front but compiles none of them here. Each holder
  // prepares its SQL on its first acquire, so the constructor does no database work, but the
  // database must be usable whenever a method of this object is called.
  public FilaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFilaEntity = new EntityInsertionAdapter<FilaEntity>(__db) {
      // Lists the 27 columns of fila and exactly 27 placeholders, and these positions are the
      // indices bind uses. Adding or moving a column means changing this list and every bind index
      // after it. OR REPLACE makes a conflicting insert remove the old row and write the new one,
      // so the stored row ends up equal to the entity passed in, with nothing merged from the old
      // row.
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `fila` (`uuidLocal`,`motoristaId`,`guiaNumero`,`tipoCarga`,`quantidadeToneladas`,`fabricaId`,`fabricaNome`,`veiculoId`,`veiculoMatricula`,`latitude`,`longitude`,`precisaoMetros`,`fotoBase64`,`dataHoraInicio`,`dataHoraInicioCarregamento`,`dataHoraFimCarregamento`,`dataHoraInicioTransporte`,`fasesSincronizadasEm`,`tempoGravacaoLocalMs`,`estado`,`erro`,`carregamentoId`,`criadoEm`,`sincronizadoEm`,`tentativas`,`ultimaTentativa`,`confirmarForaGeofence`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies the entity into placeholders 1 to 27 in the column order of createQuery. Non-null
      // fields are bound directly by type (text, integer or real). Each nullable field is tested
      // first and bound with bindNull when absent, because the typed bind methods take a value,
      // not null. A wrong index would store a value in the wrong column without complaint, since
      // SQLite accepts most values in any column.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FilaEntity entity) {
        statement.bindString(1, entity.getUuidLocal());
        statement.bindLong(2, entity.getMotoristaId());
        statement.bindString(3, entity.getGuiaNumero());
        statement.bindString(4, entity.getTipoCarga());
        statement.bindDouble(5, entity.getQuantidadeToneladas());
        // Nullable Long: a null fabricaId is stored as SQL NULL, so a later read with isNull gives
        // back null rather than 0. For example, null becomes NULL and 12 becomes the integer 12.
        if (entity.getFabricaId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getFabricaId());
        }
        if (entity.getFabricaNome() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFabricaNome());
        }
        // veiculoId is a primitive long and is always written, while veiculoMatricula next to it
        // may be stored as NULL.
        statement.bindLong(8, entity.getVeiculoId());
        if (entity.getVeiculoMatricula() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getVeiculoMatricula());
        }
        // latitude, longitude and precisaoMetros are bound as SQL REAL with no null branch, so
        // every row carries a position and an accuracy value.
        statement.bindDouble(10, entity.getLatitude());
        statement.bindDouble(11, entity.getLongitude());
        statement.bindDouble(12, entity.getPrecisaoMetros());
        // fotoBase64, like guiaNumero, tipoCarga and estado, is bound with no null branch, so the
        // entity is expected to always carry a value for it.
        statement.bindString(13, entity.getFotoBase64());
        if (entity.getDataHoraInicio() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getDataHoraInicio());
        }
        if (entity.getDataHoraInicioCarregamento() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDataHoraInicioCarregamento());
        }
        if (entity.getDataHoraFimCarregamento() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDataHoraFimCarregamento());
        }
        if (entity.getDataHoraInicioTransporte() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getDataHoraInicioTransporte());
        }
        if (entity.getFasesSincronizadasEm() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getFasesSincronizadasEm());
        }
        statement.bindLong(19, entity.getTempoGravacaoLocalMs());
        statement.bindString(20, entity.getEstado());
        if (entity.getErro() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getErro());
        }
        if (entity.getCarregamentoId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getCarregamentoId());
        }
        // criadoEm is always written as an integer. The readers sort by it, so its value decides
        // where the row appears in every ordered list and which row ultimoCarregamento treats as
        // newest.
        statement.bindLong(23, entity.getCriadoEm());
        if (entity.getSincronizadoEm() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.getSincronizadoEm());
        }
        // tentativas is an int widened to long for bindLong; for example, 3 is stored as the
        // integer 3 and read back with getInt.
        statement.bindLong(25, entity.getTentativas());
        if (entity.getUltimaTentativa() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getUltimaTentativa());
        }
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1 and
        // false becomes 0. The readers turn it back with _tmp != 0.
        final int _tmp = entity.getConfirmarForaGeofence() ? 1 : 0;
        statement.bindLong(27, _tmp);
      }
    };
    this.__updateAdapterOfFilaEntity = new EntityDeletionOrUpdateAdapter<FilaEntity>(__db) {
      // Sets all 27 columns and then selects the row with WHERE uuidLocal = ?, which gives 28
      // placeholders. OR ABORT makes a constraint clash undo just this statement and throw; in
      // atualizar that skips setTransactionSuccessful, so the transaction rolls back. If no row
      // has that uuidLocal, the statement changes nothing and raises no error.
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `fila` SET `uuidLocal` = ?,`motoristaId` = ?,`guiaNumero` = ?,`tipoCarga` = ?,`quantidadeToneladas` = ?,`fabricaId` = ?,`fabricaNome` = ?,`veiculoId` = ?,`veiculoMatricula` = ?,`latitude` = ?,`longitude` = ?,`precisaoMetros` = ?,`fotoBase64` = ?,`dataHoraInicio` = ?,`dataHoraInicioCarregamento` = ?,`dataHoraFimCarregamento` = ?,`dataHoraInicioTransporte` = ?,`fasesSincronizadasEm` = ?,`tempoGravacaoLocalMs` = ?,`estado` = ?,`erro` = ?,`carregamentoId` = ?,`criadoEm` = ?,`sincronizadoEm` = ?,`tentativas` = ?,`ultimaTentativa` = ?,`confirmarForaGeofence` = ? WHERE `uuidLocal` = ?";
      }

      // Binds placeholders 1 to 27 exactly as the insert adapter does, so the two bind methods
      // must be kept in step whenever a column changes. The only addition is placeholder 28.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FilaEntity entity) {
        statement.bindString(1, entity.getUuidLocal());
        statement.bindLong(2, entity.getMotoristaId());
        statement.bindString(3, entity.getGuiaNumero());
        statement.bindString(4, entity.getTipoCarga());
        statement.bindDouble(5, entity.getQuantidadeToneladas());
        if (entity.getFabricaId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getFabricaId());
        }
        if (entity.getFabricaNome() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFabricaNome());
        }
        statement.bindLong(8, entity.getVeiculoId());
        if (entity.getVeiculoMatricula() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getVeiculoMatricula());
        }
        statement.bindDouble(10, entity.getLatitude());
        statement.bindDouble(11, entity.getLongitude());
        statement.bindDouble(12, entity.getPrecisaoMetros());
        statement.bindString(13, entity.getFotoBase64());
        if (entity.getDataHoraInicio() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getDataHoraInicio());
        }
        if (entity.getDataHoraInicioCarregamento() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDataHoraInicioCarregamento());
        }
        if (entity.getDataHoraFimCarregamento() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDataHoraFimCarregamento());
        }
        if (entity.getDataHoraInicioTransporte() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getDataHoraInicioTransporte());
        }
        if (entity.getFasesSincronizadasEm() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getFasesSincronizadasEm());
        }
        statement.bindLong(19, entity.getTempoGravacaoLocalMs());
        statement.bindString(20, entity.getEstado());
        if (entity.getErro() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getErro());
        }
        if (entity.getCarregamentoId() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getCarregamentoId());
        }
        statement.bindLong(23, entity.getCriadoEm());
        if (entity.getSincronizadoEm() == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, entity.getSincronizadoEm());
        }
        statement.bindLong(25, entity.getTentativas());
        if (entity.getUltimaTentativa() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getUltimaTentativa());
        }
        final int _tmp = entity.getConfirmarForaGeofence() ? 1 : 0;
        statement.bindLong(27, _tmp);
        // Placeholder 28 feeds the WHERE clause with the same uuidLocal written at placeholder 1.
        // The key column is therefore set to the value it already has, and an update cannot move a
        // row to another uuidLocal.
        statement.bindString(28, entity.getUuidLocal());
      }
    };
    // Deletes only rows that match both uuidLocal and motoristaId. A uuidLocal stored under
    // another motoristaId is left in place, and the delete then affects zero rows.
    this.__preparedStmtOfRemover = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fila WHERE uuidLocal = ? AND motoristaId = ?";
        return _query;
      }
    };
    // Sets estado to 'PENDENTE' and erro to NULL on the matching row, leaving tentativas,
    // ultimaTentativa and every other column unchanged. Like remover, it needs both uuidLocal and
    // motoristaId to match, so a call with the wrong motoristaId changes nothing.
    this.__preparedStmtOfReporPendente = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "UPDATE fila SET estado = 'PENDENTE', erro = NULL WHERE uuidLocal = ? AND motoristaId = ?";
        return _query;
      }
    };
    // Removes all rows of one motoristaId in one statement; with no matching rows it deletes
    // nothing and does not fail.
    this.__preparedStmtOfLimparDoMotorista = new SharedSQLiteStatement(__db) {
      @NonNull
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fila WHERE motoristaId = ?";
        return _query;
      }
    };
  }

  // Suspending insert, seen from Java as a method that takes a Continuation and returns Object.
  // CoroutinesRoom.execute with true runs the body on Room's transaction executor. It resumes the
  // caller with Unit once the write commits, or with the thrown exception if it fails.
  @Override
  public Object inserir(final FilaEntity item, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The write commits only if setTransactionSuccessful is reached. If insert throws,
        // endTransaction in the finally rolls it back and the exception reaches the caller. A
        // committed change to fila is what makes the resumos and documentos Flows query again.
        __db.beginTransaction();
        try {
          __insertionAdapterOfFilaEntity.insert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Suspending update of one whole row, keyed only by the entity's uuidLocal, run inside its own
  // transaction in the same way as inserir.
  @Override
  public Object atualizar(final FilaEntity item, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed, and that number is discarded here. Updating
          // an entity whose uuidLocal is not stored completes normally and writes nothing, so a
          // caller cannot tell from this method whether a row was found.
          __updateAdapterOfFilaEntity.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, arg1);
  }

  // Suspending delete of one row, scoped to the given motoristaId. The caller resumes with Unit
  // whether or not a row was found.
  @Override
  public Object remover(final String uuidLocal, final long motoristaId,
      final Continuation<? super Unit> arg2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands back the shared compiled statement, or a newly created one if the shared
        // one is still in use. Values are bound on every call because an earlier call's values may
        // still be attached. Index 1 takes uuidLocal and index 2 takes motoristaId, matching the
        // placeholder order in the SQL.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemover.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, uuidLocal);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, motoristaId);
        // The transaction sits inside the outer try so the statement is released even when
        // beginTransaction, the delete or the commit throws. The inner finally always ends the
        // transaction, which rolls back if setTransactionSuccessful was not reached.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the statement to its holder so the next call can reuse the compiled SQL.
          // Without this, the holder would stay marked as in use and every later call would
          // compile a new statement.
          __preparedStmtOfRemover.release(_stmt);
        }
      }
    }, arg2);
  }

  // Suspending reset of one row to estado 'PENDENTE', following the same acquire, bind,
  // transaction and release sequence as remover. Once it commits, the row is selected again by
  // pendentes, which reads only 'PENDENTE' rows.
  @Override
  public Object reporPendente(final String uuidLocal, final long motoristaId,
      final Continuation<? super Unit> arg2) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfReporPendente.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, uuidLocal);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, motoristaId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfReporPendente.release(_stmt);
        }
      }
    }, arg2);
  }

  // Suspending delete of every row of one motoristaId. It binds the single placeholder and
  // otherwise uses the same statement and transaction handling as remover.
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

  // Observes a reduced set of columns from one motoristaId's rows as a Flow, newest criadoEm
  // first. The query is bound once here. CoroutinesRoom.createFlow runs it when the Flow is
  // collected and again each time Room reports a change to fila, emitting a new list every time.
  // fotoBase64 and the other columns FilaResumo does not take are not selected.
  @Override
  public Flow<List<FilaResumo>> resumos(final long motoristaId) {
    // The column order here fixes the cursor positions read below: uuidLocal is 0, guiaNumero is
    // 1, and so on up to sincronizadoEm at 10. For rows with criadoEm 100, 300 and 200, the list
    // comes out 300, 200, 100.
    final String _sql = "\n"
            + "        SELECT uuidLocal, guiaNumero, tipoCarga, quantidadeToneladas, fabricaNome,\n"
            + "               veiculoMatricula, estado, erro, carregamentoId, criadoEm, sincronizadoEm\n"
            + "        FROM fila WHERE motoristaId = ? ORDER BY criadoEm DESC\n"
            + "        ";
    // Takes a query object from Room's pool with room for one argument. The same bound object is
    // reused on every re-run of the Flow, so it is not released after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, motoristaId);
    // false means each run happens outside a transaction. The table array names fila as the only
    // table whose changes trigger a new emission, so writes to other tables do not re-run this
    // query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"fila"}, new Callable<List<FilaResumo>>() {
      @Override
      @NonNull
      public List<FilaResumo> call() throws Exception {
        // Each run opens a fresh cursor on the same bound query, so every emission reflects the
        // table as it stands at that run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count in advance. With no matching rows the Flow emits an
          // empty list, not null.
          final List<FilaResumo> _result = new ArrayList<FilaResumo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpUuidLocal;
            // Positions are fixed numbers rather than looked up by name because the SELECT list is
            // written out above. Columns read without an isNull check here (uuidLocal, guiaNumero,
            // tipoCarga, quantidadeToneladas, estado, criadoEm) are ones the insert binds with no
            // null branch.
            _tmpUuidLocal = _cursor.getString(0);
            final String _tmpGuiaNumero;
            _tmpGuiaNumero = _cursor.getString(1);
            final String _tmpTipoCarga;
            _tmpTipoCarga = _cursor.getString(2);
            final double _tmpQuantidadeToneladas;
            _tmpQuantidadeToneladas = _cursor.getDouble(3);
            final String _tmpFabricaNome;
            // Nullable text column: a NULL fabricaNome becomes null in the summary.
            if (_cursor.isNull(4)) {
              _tmpFabricaNome = null;
            } else {
              _tmpFabricaNome = _cursor.getString(4);
            }
            final String _tmpVeiculoMatricula;
            if (_cursor.isNull(5)) {
              _tmpVeiculoMatricula = null;
            } else {
              _tmpVeiculoMatricula = _cursor.getString(5);
            }
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(6);
            final String _tmpErro;
            if (_cursor.isNull(7)) {
              _tmpErro = null;
            } else {
              _tmpErro = _cursor.getString(7);
            }
            final Long _tmpCarregamentoId;
            // carregamentoId is checked with isNull because getLong on a NULL column yields 0.
            // Without the check, a row never given a carregamentoId would look the same as one
            // holding 0.
            if (_cursor.isNull(8)) {
              _tmpCarregamentoId = null;
            } else {
              _tmpCarregamentoId = _cursor.getLong(8);
            }
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(9);
            final Long _tmpSincronizadoEm;
            if (_cursor.isNull(10)) {
              _tmpSincronizadoEm = null;
            } else {
              _tmpSincronizadoEm = _cursor.getLong(10);
            }
            // Arguments are passed by position in the same order as the SELECT list. Several
            // parameters are Strings, so a change in FilaResumo's parameter order must be mirrored
            // here, because a swapped pair would still compile.
            _result.add(new FilaResumo(_tmpUuidLocal,_tmpGuiaNumero,_tmpTipoCarga,_tmpQuantidadeToneladas,_tmpFabricaNome,_tmpVeiculoMatricula,_tmpEstado,_tmpErro,_tmpCarregamentoId,_tmpCriadoEm,_tmpSincronizadoEm));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is finalized by the garbage
      // collector, because the Flow may re-run it at any time while it is collected. Until then
      // the query object stays out of the pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same pattern as resumos, but projects nine columns into DocumentoResumo and leaves out erro
  // and sincronizadoEm. Rows still come newest criadoEm first, and a new list is emitted after
  // every change to fila.
  @Override
  public Flow<List<DocumentoResumo>> documentos(final long motoristaId) {
    // Here fabricaNome is the third column, so its cursor position is 2, not 4 as in resumos. The
    // two methods share no index constants, so each must be kept in line with its own SELECT list.
    final String _sql = "\n"
            + "        SELECT uuidLocal, guiaNumero, fabricaNome, tipoCarga, quantidadeToneladas,\n"
            + "               veiculoMatricula, estado, carregamentoId, criadoEm\n"
            + "        FROM fila WHERE motoristaId = ? ORDER BY criadoEm DESC\n"
            + "        ";
    // One-argument pooled query, bound once to motoristaId and kept for the life of the Flow like
    // the one in resumos.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, motoristaId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"fila"}, new Callable<List<DocumentoResumo>>() {
      @Override
      @NonNull
      public List<DocumentoResumo> call() throws Exception {
        // Opens a new cursor per emission; positions 0 to 8 below follow the SELECT list above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DocumentoResumo> _result = new ArrayList<DocumentoResumo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpUuidLocal;
            _tmpUuidLocal = _cursor.getString(0);
            final String _tmpGuiaNumero;
            _tmpGuiaNumero = _cursor.getString(1);
            final String _tmpFabricaNome;
            if (_cursor.isNull(2)) {
              _tmpFabricaNome = null;
            } else {
              _tmpFabricaNome = _cursor.getString(2);
            }
            final String _tmpTipoCarga;
            _tmpTipoCarga = _cursor.getString(3);
            final double _tmpQuantidadeToneladas;
            _tmpQuantidadeToneladas = _cursor.getDouble(4);
            final String _tmpVeiculoMatricula;
            if (_cursor.isNull(5)) {
              _tmpVeiculoMatricula = null;
            } else {
              _tmpVeiculoMatricula = _cursor.getString(5);
            }
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(6);
            final Long _tmpCarregamentoId;
            if (_cursor.isNull(7)) {
              _tmpCarregamentoId = null;
            } else {
              _tmpCarregamentoId = _cursor.getLong(7);
            }
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(8);
            _result.add(new DocumentoResumo(_tmpUuidLocal,_tmpGuiaNumero,_tmpFabricaNome,_tmpTipoCarga,_tmpQuantidadeToneladas,_tmpVeiculoMatricula,_tmpEstado,_tmpCarregamentoId,_tmpCriadoEm));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Hands the pooled query back only once this Callable is collected by the garbage collector,
      // for the same reason as in resumos.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot suspending read of the uuidLocal values of one motoristaId's rows whose estado is
  // 'PENDENTE' or 'REJEITADO', oldest criadoEm first. pendentes, by contrast, returns full
  // entities and only 'PENDENTE' rows; this method also includes 'REJEITADO' rows and returns only
  // the keys.
  @Override
  public Object pendentesUuids(final long motoristaId,
      final Continuation<? super List<String>> arg1) {
    // Ascending order: rows with criadoEm 100, 300 and 200 come back as the uuidLocal values for
    // 100, 200, then 300. A row in any other estado is left out, and an empty result is an empty
    // list.
    final String _sql = "SELECT uuidLocal FROM fila WHERE estado IN ('PENDENTE','REJEITADO') AND motoristaId = ? ORDER BY criadoEm ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, motoristaId);
    // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read without a transaction; the caller suspends until the list is built.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow queries, this query runs exactly once, so the pooled query is returned
          // as soon as the cursor closes, whether the read succeeded or threw.
          _statement.release();
        }
      }
    }, arg1);
  }

  // One-shot lookup of a single full row by uuidLocal, restricted to the given motoristaId. It
  // returns null when no row matches, including when the uuidLocal exists but belongs to another
  // motoristaId.
  @Override
  public Object porUuid(final String uuid, final long motoristaId,
      final Continuation<? super FilaEntity> arg2) {
    final String _sql = "SELECT * FROM fila WHERE uuidLocal = ? AND motoristaId = ? LIMIT 1";
    // Two arguments: uuidLocal at index 1 and motoristaId at index 2, in the order of the
    // placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uuid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, motoristaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FilaEntity>() {
      @Override
      @Nullable
      public FilaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // With SELECT * the column order comes from the table, not from this code, so each
          // position is looked up by name. If a column is missing from the table, the lookup
          // throws instead of reading the wrong field.
          final int _cursorIndexOfUuidLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidLocal");
          final int _cursorIndexOfMotoristaId = CursorUtil.getColumnIndexOrThrow(_cursor, "motoristaId");
          final int _cursorIndexOfGuiaNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "guiaNumero");
          final int _cursorIndexOfTipoCarga = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoCarga");
          final int _cursorIndexOfQuantidadeToneladas = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidadeToneladas");
          final int _cursorIndexOfFabricaId = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaId");
          final int _cursorIndexOfFabricaNome = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaNome");
          final int _cursorIndexOfVeiculoId = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoId");
          final int _cursorIndexOfVeiculoMatricula = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoMatricula");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfPrecisaoMetros = CursorUtil.getColumnIndexOrThrow(_cursor, "precisaoMetros");
          final int _cursorIndexOfFotoBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "fotoBase64");
          final int _cursorIndexOfDataHoraInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicio");
          final int _cursorIndexOfDataHoraInicioCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioCarregamento");
          final int _cursorIndexOfDataHoraFimCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraFimCarregamento");
          final int _cursorIndexOfDataHoraInicioTransporte = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioTransporte");
          final int _cursorIndexOfFasesSincronizadasEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fasesSincronizadasEm");
          final int _cursorIndexOfTempoGravacaoLocalMs = CursorUtil.getColumnIndexOrThrow(_cursor, "tempoGravacaoLocalMs");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfErro = CursorUtil.getColumnIndexOrThrow(_cursor, "erro");
          final int _cursorIndexOfCarregamentoId = CursorUtil.getColumnIndexOrThrow(_cursor, "carregamentoId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfSincronizadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizadoEm");
          final int _cursorIndexOfTentativas = CursorUtil.getColumnIndexOrThrow(_cursor, "tentativas");
          final int _cursorIndexOfUltimaTentativa = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaTentativa");
          final int _cursorIndexOfConfirmarForaGeofence = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmarForaGeofence");
          final FilaEntity _result;
          // moveToFirst returns false on an empty cursor, which leads to the null result; LIMIT 1
          // means at most one row is ever read.
          if (_cursor.moveToFirst()) {
            final String _tmpUuidLocal;
            _tmpUuidLocal = _cursor.getString(_cursorIndexOfUuidLocal);
            final long _tmpMotoristaId;
            _tmpMotoristaId = _cursor.getLong(_cursorIndexOfMotoristaId);
            final String _tmpGuiaNumero;
            _tmpGuiaNumero = _cursor.getString(_cursorIndexOfGuiaNumero);
            final String _tmpTipoCarga;
            _tmpTipoCarga = _cursor.getString(_cursorIndexOfTipoCarga);
            final double _tmpQuantidadeToneladas;
            _tmpQuantidadeToneladas = _cursor.getDouble(_cursorIndexOfQuantidadeToneladas);
            final Long _tmpFabricaId;
            if (_cursor.isNull(_cursorIndexOfFabricaId)) {
              _tmpFabricaId = null;
            } else {
              _tmpFabricaId = _cursor.getLong(_cursorIndexOfFabricaId);
            }
            final String _tmpFabricaNome;
            if (_cursor.isNull(_cursorIndexOfFabricaNome)) {
              _tmpFabricaNome = null;
            } else {
              _tmpFabricaNome = _cursor.getString(_cursorIndexOfFabricaNome);
            }
            final long _tmpVeiculoId;
            _tmpVeiculoId = _cursor.getLong(_cursorIndexOfVeiculoId);
            final String _tmpVeiculoMatricula;
            if (_cursor.isNull(_cursorIndexOfVeiculoMatricula)) {
              _tmpVeiculoMatricula = null;
            } else {
              _tmpVeiculoMatricula = _cursor.getString(_cursorIndexOfVeiculoMatricula);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpPrecisaoMetros;
            _tmpPrecisaoMetros = _cursor.getDouble(_cursorIndexOfPrecisaoMetros);
            final String _tmpFotoBase64;
            _tmpFotoBase64 = _cursor.getString(_cursorIndexOfFotoBase64);
            final String _tmpDataHoraInicio;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicio)) {
              _tmpDataHoraInicio = null;
            } else {
              _tmpDataHoraInicio = _cursor.getString(_cursorIndexOfDataHoraInicio);
            }
            final String _tmpDataHoraInicioCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioCarregamento)) {
              _tmpDataHoraInicioCarregamento = null;
            } else {
              _tmpDataHoraInicioCarregamento = _cursor.getString(_cursorIndexOfDataHoraInicioCarregamento);
            }
            final String _tmpDataHoraFimCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraFimCarregamento)) {
              _tmpDataHoraFimCarregamento = null;
            } else {
              _tmpDataHoraFimCarregamento = _cursor.getString(_cursorIndexOfDataHoraFimCarregamento);
            }
            final String _tmpDataHoraInicioTransporte;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioTransporte)) {
              _tmpDataHoraInicioTransporte = null;
            } else {
              _tmpDataHoraInicioTransporte = _cursor.getString(_cursorIndexOfDataHoraInicioTransporte);
            }
            final Long _tmpFasesSincronizadasEm;
            if (_cursor.isNull(_cursorIndexOfFasesSincronizadasEm)) {
              _tmpFasesSincronizadasEm = null;
            } else {
              _tmpFasesSincronizadasEm = _cursor.getLong(_cursorIndexOfFasesSincronizadasEm);
            }
            final long _tmpTempoGravacaoLocalMs;
            _tmpTempoGravacaoLocalMs = _cursor.getLong(_cursorIndexOfTempoGravacaoLocalMs);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            final String _tmpErro;
            if (_cursor.isNull(_cursorIndexOfErro)) {
              _tmpErro = null;
            } else {
              _tmpErro = _cursor.getString(_cursorIndexOfErro);
            }
            final Long _tmpCarregamentoId;
            if (_cursor.isNull(_cursorIndexOfCarregamentoId)) {
              _tmpCarregamentoId = null;
            } else {
              _tmpCarregamentoId = _cursor.getLong(_cursorIndexOfCarregamentoId);
            }
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final Long _tmpSincronizadoEm;
            if (_cursor.isNull(_cursorIndexOfSincronizadoEm)) {
              _tmpSincronizadoEm = null;
            } else {
              _tmpSincronizadoEm = _cursor.getLong(_cursorIndexOfSincronizadoEm);
            }
            final int _tmpTentativas;
            _tmpTentativas = _cursor.getInt(_cursorIndexOfTentativas);
            final Long _tmpUltimaTentativa;
            if (_cursor.isNull(_cursorIndexOfUltimaTentativa)) {
              _tmpUltimaTentativa = null;
            } else {
              _tmpUltimaTentativa = _cursor.getLong(_cursorIndexOfUltimaTentativa);
            }
            final boolean _tmpConfirmarForaGeofence;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConfirmarForaGeofence);
            // Any non-zero stored value reads as true, so 1 and 2 both give true and only 0 gives
            // false.
            _tmpConfirmarForaGeofence = _tmp != 0;
            // All 27 fields go into FilaEntity by position in table column order, the same order
            // the insert and update adapters bind. A change to the entity's constructor must be
            // matched here and in pendentes, porCarregamento, ultimoCarregamento and
            // fasesPendentes, which repeat this mapping.
            _result = new FilaEntity(_tmpUuidLocal,_tmpMotoristaId,_tmpGuiaNumero,_tmpTipoCarga,_tmpQuantidadeToneladas,_tmpFabricaId,_tmpFabricaNome,_tmpVeiculoId,_tmpVeiculoMatricula,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpFotoBase64,_tmpDataHoraInicio,_tmpDataHoraInicioCarregamento,_tmpDataHoraFimCarregamento,_tmpDataHoraInicioTransporte,_tmpFasesSincronizadasEm,_tmpTempoGravacaoLocalMs,_tmpEstado,_tmpErro,_tmpCarregamentoId,_tmpCriadoEm,_tmpSincronizadoEm,_tmpTentativas,_tmpUltimaTentativa,_tmpConfirmarForaGeofence);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg2);
  }

  // One-shot read of every full row of one motoristaId with estado 'PENDENTE', oldest criadoEm
  // first. 'REJEITADO' rows are not included, and an empty result is an empty list.
  @Override
  public Object pendentes(final long motoristaId,
      final Continuation<? super List<FilaEntity>> arg1) {
    // Ascending criadoEm means a row created at 100 is returned before one created at 200, so the
    // list follows creation order.
    final String _sql = "SELECT * FROM fila WHERE estado = 'PENDENTE' AND motoristaId = ? ORDER BY criadoEm ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, motoristaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FilaEntity>>() {
      @Override
      @NonNull
      public List<FilaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuidLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidLocal");
          final int _cursorIndexOfMotoristaId = CursorUtil.getColumnIndexOrThrow(_cursor, "motoristaId");
          final int _cursorIndexOfGuiaNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "guiaNumero");
          final int _cursorIndexOfTipoCarga = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoCarga");
          final int _cursorIndexOfQuantidadeToneladas = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidadeToneladas");
          final int _cursorIndexOfFabricaId = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaId");
          final int _cursorIndexOfFabricaNome = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaNome");
          final int _cursorIndexOfVeiculoId = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoId");
          final int _cursorIndexOfVeiculoMatricula = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoMatricula");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfPrecisaoMetros = CursorUtil.getColumnIndexOrThrow(_cursor, "precisaoMetros");
          final int _cursorIndexOfFotoBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "fotoBase64");
          final int _cursorIndexOfDataHoraInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicio");
          final int _cursorIndexOfDataHoraInicioCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioCarregamento");
          final int _cursorIndexOfDataHoraFimCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraFimCarregamento");
          final int _cursorIndexOfDataHoraInicioTransporte = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioTransporte");
          final int _cursorIndexOfFasesSincronizadasEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fasesSincronizadasEm");
          final int _cursorIndexOfTempoGravacaoLocalMs = CursorUtil.getColumnIndexOrThrow(_cursor, "tempoGravacaoLocalMs");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfErro = CursorUtil.getColumnIndexOrThrow(_cursor, "erro");
          final int _cursorIndexOfCarregamentoId = CursorUtil.getColumnIndexOrThrow(_cursor, "carregamentoId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfSincronizadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizadoEm");
          final int _cursorIndexOfTentativas = CursorUtil.getColumnIndexOrThrow(_cursor, "tentativas");
          final int _cursorIndexOfUltimaTentativa = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaTentativa");
          final int _cursorIndexOfConfirmarForaGeofence = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmarForaGeofence");
          // Column positions are resolved once before the loop and reused for every row, since
          // they are the same for the whole cursor.
          final List<FilaEntity> _result = new ArrayList<FilaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FilaEntity _item;
            final String _tmpUuidLocal;
            _tmpUuidLocal = _cursor.getString(_cursorIndexOfUuidLocal);
            final long _tmpMotoristaId;
            _tmpMotoristaId = _cursor.getLong(_cursorIndexOfMotoristaId);
            final String _tmpGuiaNumero;
            _tmpGuiaNumero = _cursor.getString(_cursorIndexOfGuiaNumero);
            final String _tmpTipoCarga;
            _tmpTipoCarga = _cursor.getString(_cursorIndexOfTipoCarga);
            final double _tmpQuantidadeToneladas;
            _tmpQuantidadeToneladas = _cursor.getDouble(_cursorIndexOfQuantidadeToneladas);
            final Long _tmpFabricaId;
            if (_cursor.isNull(_cursorIndexOfFabricaId)) {
              _tmpFabricaId = null;
            } else {
              _tmpFabricaId = _cursor.getLong(_cursorIndexOfFabricaId);
            }
            final String _tmpFabricaNome;
            if (_cursor.isNull(_cursorIndexOfFabricaNome)) {
              _tmpFabricaNome = null;
            } else {
              _tmpFabricaNome = _cursor.getString(_cursorIndexOfFabricaNome);
            }
            final long _tmpVeiculoId;
            _tmpVeiculoId = _cursor.getLong(_cursorIndexOfVeiculoId);
            final String _tmpVeiculoMatricula;
            if (_cursor.isNull(_cursorIndexOfVeiculoMatricula)) {
              _tmpVeiculoMatricula = null;
            } else {
              _tmpVeiculoMatricula = _cursor.getString(_cursorIndexOfVeiculoMatricula);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpPrecisaoMetros;
            _tmpPrecisaoMetros = _cursor.getDouble(_cursorIndexOfPrecisaoMetros);
            final String _tmpFotoBase64;
            _tmpFotoBase64 = _cursor.getString(_cursorIndexOfFotoBase64);
            final String _tmpDataHoraInicio;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicio)) {
              _tmpDataHoraInicio = null;
            } else {
              _tmpDataHoraInicio = _cursor.getString(_cursorIndexOfDataHoraInicio);
            }
            final String _tmpDataHoraInicioCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioCarregamento)) {
              _tmpDataHoraInicioCarregamento = null;
            } else {
              _tmpDataHoraInicioCarregamento = _cursor.getString(_cursorIndexOfDataHoraInicioCarregamento);
            }
            final String _tmpDataHoraFimCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraFimCarregamento)) {
              _tmpDataHoraFimCarregamento = null;
            } else {
              _tmpDataHoraFimCarregamento = _cursor.getString(_cursorIndexOfDataHoraFimCarregamento);
            }
            final String _tmpDataHoraInicioTransporte;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioTransporte)) {
              _tmpDataHoraInicioTransporte = null;
            } else {
              _tmpDataHoraInicioTransporte = _cursor.getString(_cursorIndexOfDataHoraInicioTransporte);
            }
            final Long _tmpFasesSincronizadasEm;
            if (_cursor.isNull(_cursorIndexOfFasesSincronizadasEm)) {
              _tmpFasesSincronizadasEm = null;
            } else {
              _tmpFasesSincronizadasEm = _cursor.getLong(_cursorIndexOfFasesSincronizadasEm);
            }
            final long _tmpTempoGravacaoLocalMs;
            _tmpTempoGravacaoLocalMs = _cursor.getLong(_cursorIndexOfTempoGravacaoLocalMs);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            final String _tmpErro;
            if (_cursor.isNull(_cursorIndexOfErro)) {
              _tmpErro = null;
            } else {
              _tmpErro = _cursor.getString(_cursorIndexOfErro);
            }
            final Long _tmpCarregamentoId;
            if (_cursor.isNull(_cursorIndexOfCarregamentoId)) {
              _tmpCarregamentoId = null;
            } else {
              _tmpCarregamentoId = _cursor.getLong(_cursorIndexOfCarregamentoId);
            }
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final Long _tmpSincronizadoEm;
            if (_cursor.isNull(_cursorIndexOfSincronizadoEm)) {
              _tmpSincronizadoEm = null;
            } else {
              _tmpSincronizadoEm = _cursor.getLong(_cursorIndexOfSincronizadoEm);
            }
            final int _tmpTentativas;
            _tmpTentativas = _cursor.getInt(_cursorIndexOfTentativas);
            final Long _tmpUltimaTentativa;
            if (_cursor.isNull(_cursorIndexOfUltimaTentativa)) {
              _tmpUltimaTentativa = null;
            } else {
              _tmpUltimaTentativa = _cursor.getLong(_cursorIndexOfUltimaTentativa);
            }
            final boolean _tmpConfirmarForaGeofence;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConfirmarForaGeofence);
            _tmpConfirmarForaGeofence = _tmp != 0;
            _item = new FilaEntity(_tmpUuidLocal,_tmpMotoristaId,_tmpGuiaNumero,_tmpTipoCarga,_tmpQuantidadeToneladas,_tmpFabricaId,_tmpFabricaNome,_tmpVeiculoId,_tmpVeiculoMatricula,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpFotoBase64,_tmpDataHoraInicio,_tmpDataHoraInicioCarregamento,_tmpDataHoraFimCarregamento,_tmpDataHoraInicioTransporte,_tmpFasesSincronizadasEm,_tmpTempoGravacaoLocalMs,_tmpEstado,_tmpErro,_tmpCarregamentoId,_tmpCriadoEm,_tmpSincronizadoEm,_tmpTentativas,_tmpUltimaTentativa,_tmpConfirmarForaGeofence);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  // One-shot lookup of a full row by carregamentoId within one motoristaId, returning null if none
  // matches.
  @Override
  public Object porCarregamento(final long carregamentoId, final long motoristaId,
      final Continuation<? super FilaEntity> arg2) {
    // The SQL names motoristaId first, so motoristaId is bound at index 1 and carregamentoId at
    // index 2, the reverse of the method's parameter order. There is no ORDER BY, so if several
    // rows share a carregamentoId for this motoristaId, the query does not fix which one LIMIT 1
    // picks.
    final String _sql = "SELECT * FROM fila WHERE motoristaId = ? AND carregamentoId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, motoristaId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, carregamentoId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs once outside a transaction, with the same cancellation handling and pooled-query
    // release as porUuid.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FilaEntity>() {
      @Override
      @Nullable
      public FilaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuidLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidLocal");
          final int _cursorIndexOfMotoristaId = CursorUtil.getColumnIndexOrThrow(_cursor, "motoristaId");
          final int _cursorIndexOfGuiaNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "guiaNumero");
          final int _cursorIndexOfTipoCarga = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoCarga");
          final int _cursorIndexOfQuantidadeToneladas = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidadeToneladas");
          final int _cursorIndexOfFabricaId = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaId");
          final int _cursorIndexOfFabricaNome = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaNome");
          final int _cursorIndexOfVeiculoId = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoId");
          final int _cursorIndexOfVeiculoMatricula = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoMatricula");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfPrecisaoMetros = CursorUtil.getColumnIndexOrThrow(_cursor, "precisaoMetros");
          final int _cursorIndexOfFotoBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "fotoBase64");
          final int _cursorIndexOfDataHoraInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicio");
          final int _cursorIndexOfDataHoraInicioCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioCarregamento");
          final int _cursorIndexOfDataHoraFimCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraFimCarregamento");
          final int _cursorIndexOfDataHoraInicioTransporte = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioTransporte");
          final int _cursorIndexOfFasesSincronizadasEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fasesSincronizadasEm");
          final int _cursorIndexOfTempoGravacaoLocalMs = CursorUtil.getColumnIndexOrThrow(_cursor, "tempoGravacaoLocalMs");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfErro = CursorUtil.getColumnIndexOrThrow(_cursor, "erro");
          final int _cursorIndexOfCarregamentoId = CursorUtil.getColumnIndexOrThrow(_cursor, "carregamentoId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfSincronizadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizadoEm");
          final int _cursorIndexOfTentativas = CursorUtil.getColumnIndexOrThrow(_cursor, "tentativas");
          final int _cursorIndexOfUltimaTentativa = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaTentativa");
          final int _cursorIndexOfConfirmarForaGeofence = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmarForaGeofence");
          final FilaEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpUuidLocal;
            _tmpUuidLocal = _cursor.getString(_cursorIndexOfUuidLocal);
            final long _tmpMotoristaId;
            _tmpMotoristaId = _cursor.getLong(_cursorIndexOfMotoristaId);
            final String _tmpGuiaNumero;
            _tmpGuiaNumero = _cursor.getString(_cursorIndexOfGuiaNumero);
            final String _tmpTipoCarga;
            _tmpTipoCarga = _cursor.getString(_cursorIndexOfTipoCarga);
            final double _tmpQuantidadeToneladas;
            _tmpQuantidadeToneladas = _cursor.getDouble(_cursorIndexOfQuantidadeToneladas);
            final Long _tmpFabricaId;
            if (_cursor.isNull(_cursorIndexOfFabricaId)) {
              _tmpFabricaId = null;
            } else {
              _tmpFabricaId = _cursor.getLong(_cursorIndexOfFabricaId);
            }
            final String _tmpFabricaNome;
            if (_cursor.isNull(_cursorIndexOfFabricaNome)) {
              _tmpFabricaNome = null;
            } else {
              _tmpFabricaNome = _cursor.getString(_cursorIndexOfFabricaNome);
            }
            final long _tmpVeiculoId;
            _tmpVeiculoId = _cursor.getLong(_cursorIndexOfVeiculoId);
            final String _tmpVeiculoMatricula;
            if (_cursor.isNull(_cursorIndexOfVeiculoMatricula)) {
              _tmpVeiculoMatricula = null;
            } else {
              _tmpVeiculoMatricula = _cursor.getString(_cursorIndexOfVeiculoMatricula);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpPrecisaoMetros;
            _tmpPrecisaoMetros = _cursor.getDouble(_cursorIndexOfPrecisaoMetros);
            final String _tmpFotoBase64;
            _tmpFotoBase64 = _cursor.getString(_cursorIndexOfFotoBase64);
            final String _tmpDataHoraInicio;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicio)) {
              _tmpDataHoraInicio = null;
            } else {
              _tmpDataHoraInicio = _cursor.getString(_cursorIndexOfDataHoraInicio);
            }
            final String _tmpDataHoraInicioCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioCarregamento)) {
              _tmpDataHoraInicioCarregamento = null;
            } else {
              _tmpDataHoraInicioCarregamento = _cursor.getString(_cursorIndexOfDataHoraInicioCarregamento);
            }
            final String _tmpDataHoraFimCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraFimCarregamento)) {
              _tmpDataHoraFimCarregamento = null;
            } else {
              _tmpDataHoraFimCarregamento = _cursor.getString(_cursorIndexOfDataHoraFimCarregamento);
            }
            final String _tmpDataHoraInicioTransporte;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioTransporte)) {
              _tmpDataHoraInicioTransporte = null;
            } else {
              _tmpDataHoraInicioTransporte = _cursor.getString(_cursorIndexOfDataHoraInicioTransporte);
            }
            final Long _tmpFasesSincronizadasEm;
            if (_cursor.isNull(_cursorIndexOfFasesSincronizadasEm)) {
              _tmpFasesSincronizadasEm = null;
            } else {
              _tmpFasesSincronizadasEm = _cursor.getLong(_cursorIndexOfFasesSincronizadasEm);
            }
            final long _tmpTempoGravacaoLocalMs;
            _tmpTempoGravacaoLocalMs = _cursor.getLong(_cursorIndexOfTempoGravacaoLocalMs);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            final String _tmpErro;
            if (_cursor.isNull(_cursorIndexOfErro)) {
              _tmpErro = null;
            } else {
              _tmpErro = _cursor.getString(_cursorIndexOfErro);
            }
            final Long _tmpCarregamentoId;
            if (_cursor.isNull(_cursorIndexOfCarregamentoId)) {
              _tmpCarregamentoId = null;
            } else {
              _tmpCarregamentoId = _cursor.getLong(_cursorIndexOfCarregamentoId);
            }
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final Long _tmpSincronizadoEm;
            if (_cursor.isNull(_cursorIndexOfSincronizadoEm)) {
              _tmpSincronizadoEm = null;
            } else {
              _tmpSincronizadoEm = _cursor.getLong(_cursorIndexOfSincronizadoEm);
            }
            final int _tmpTentativas;
            _tmpTentativas = _cursor.getInt(_cursorIndexOfTentativas);
            final Long _tmpUltimaTentativa;
            if (_cursor.isNull(_cursorIndexOfUltimaTentativa)) {
              _tmpUltimaTentativa = null;
            } else {
              _tmpUltimaTentativa = _cursor.getLong(_cursorIndexOfUltimaTentativa);
            }
            final boolean _tmpConfirmarForaGeofence;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConfirmarForaGeofence);
            _tmpConfirmarForaGeofence = _tmp != 0;
            _result = new FilaEntity(_tmpUuidLocal,_tmpMotoristaId,_tmpGuiaNumero,_tmpTipoCarga,_tmpQuantidadeToneladas,_tmpFabricaId,_tmpFabricaNome,_tmpVeiculoId,_tmpVeiculoMatricula,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpFotoBase64,_tmpDataHoraInicio,_tmpDataHoraInicioCarregamento,_tmpDataHoraFimCarregamento,_tmpDataHoraInicioTransporte,_tmpFasesSincronizadasEm,_tmpTempoGravacaoLocalMs,_tmpEstado,_tmpErro,_tmpCarregamentoId,_tmpCriadoEm,_tmpSincronizadoEm,_tmpTentativas,_tmpUltimaTentativa,_tmpConfirmarForaGeofence);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg2);
  }

  // One-shot read of the newest row of one motoristaId that has a positive carregamentoId, or null
  // if there is none.
  @Override
  public Object ultimoCarregamento(final long motoristaId, final Continuation<? super FilaEntity> arg1) {
    // Rows whose carregamentoId is NULL, 0 or negative are skipped. For example, take three rows:
    // carregamentoId NULL with criadoEm 500, 7 with criadoEm 300, and 9 with criadoEm 400. The row
    // with 9 is returned because it is the newest of the two that qualify.
    final String _sql = "\n"
            + "        SELECT * FROM fila\n"
            + "        WHERE motoristaId = ? AND carregamentoId IS NOT NULL AND carregamentoId > 0\n"
            + "        ORDER BY criadoEm DESC LIMIT 1\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, motoristaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<FilaEntity>() {
      @Override
      @Nullable
      public FilaEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuidLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidLocal");
          final int _cursorIndexOfMotoristaId = CursorUtil.getColumnIndexOrThrow(_cursor, "motoristaId");
          final int _cursorIndexOfGuiaNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "guiaNumero");
          final int _cursorIndexOfTipoCarga = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoCarga");
          final int _cursorIndexOfQuantidadeToneladas = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidadeToneladas");
          final int _cursorIndexOfFabricaId = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaId");
          final int _cursorIndexOfFabricaNome = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaNome");
          final int _cursorIndexOfVeiculoId = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoId");
          final int _cursorIndexOfVeiculoMatricula = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoMatricula");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfPrecisaoMetros = CursorUtil.getColumnIndexOrThrow(_cursor, "precisaoMetros");
          final int _cursorIndexOfFotoBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "fotoBase64");
          final int _cursorIndexOfDataHoraInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicio");
          final int _cursorIndexOfDataHoraInicioCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioCarregamento");
          final int _cursorIndexOfDataHoraFimCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraFimCarregamento");
          final int _cursorIndexOfDataHoraInicioTransporte = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioTransporte");
          final int _cursorIndexOfFasesSincronizadasEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fasesSincronizadasEm");
          final int _cursorIndexOfTempoGravacaoLocalMs = CursorUtil.getColumnIndexOrThrow(_cursor, "tempoGravacaoLocalMs");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfErro = CursorUtil.getColumnIndexOrThrow(_cursor, "erro");
          final int _cursorIndexOfCarregamentoId = CursorUtil.getColumnIndexOrThrow(_cursor, "carregamentoId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfSincronizadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizadoEm");
          final int _cursorIndexOfTentativas = CursorUtil.getColumnIndexOrThrow(_cursor, "tentativas");
          final int _cursorIndexOfUltimaTentativa = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaTentativa");
          final int _cursorIndexOfConfirmarForaGeofence = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmarForaGeofence");
          final FilaEntity _result;
          // An empty cursor, such as when no row of this motoristaId has been given a positive
          // carregamentoId, yields null rather than an exception.
          if (_cursor.moveToFirst()) {
            final String _tmpUuidLocal;
            _tmpUuidLocal = _cursor.getString(_cursorIndexOfUuidLocal);
            final long _tmpMotoristaId;
            _tmpMotoristaId = _cursor.getLong(_cursorIndexOfMotoristaId);
            final String _tmpGuiaNumero;
            _tmpGuiaNumero = _cursor.getString(_cursorIndexOfGuiaNumero);
            final String _tmpTipoCarga;
            _tmpTipoCarga = _cursor.getString(_cursorIndexOfTipoCarga);
            final double _tmpQuantidadeToneladas;
            _tmpQuantidadeToneladas = _cursor.getDouble(_cursorIndexOfQuantidadeToneladas);
            final Long _tmpFabricaId;
            if (_cursor.isNull(_cursorIndexOfFabricaId)) {
              _tmpFabricaId = null;
            } else {
              _tmpFabricaId = _cursor.getLong(_cursorIndexOfFabricaId);
            }
            final String _tmpFabricaNome;
            if (_cursor.isNull(_cursorIndexOfFabricaNome)) {
              _tmpFabricaNome = null;
            } else {
              _tmpFabricaNome = _cursor.getString(_cursorIndexOfFabricaNome);
            }
            final long _tmpVeiculoId;
            _tmpVeiculoId = _cursor.getLong(_cursorIndexOfVeiculoId);
            final String _tmpVeiculoMatricula;
            if (_cursor.isNull(_cursorIndexOfVeiculoMatricula)) {
              _tmpVeiculoMatricula = null;
            } else {
              _tmpVeiculoMatricula = _cursor.getString(_cursorIndexOfVeiculoMatricula);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpPrecisaoMetros;
            _tmpPrecisaoMetros = _cursor.getDouble(_cursorIndexOfPrecisaoMetros);
            final String _tmpFotoBase64;
            _tmpFotoBase64 = _cursor.getString(_cursorIndexOfFotoBase64);
            final String _tmpDataHoraInicio;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicio)) {
              _tmpDataHoraInicio = null;
            } else {
              _tmpDataHoraInicio = _cursor.getString(_cursorIndexOfDataHoraInicio);
            }
            final String _tmpDataHoraInicioCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioCarregamento)) {
              _tmpDataHoraInicioCarregamento = null;
            } else {
              _tmpDataHoraInicioCarregamento = _cursor.getString(_cursorIndexOfDataHoraInicioCarregamento);
            }
            final String _tmpDataHoraFimCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraFimCarregamento)) {
              _tmpDataHoraFimCarregamento = null;
            } else {
              _tmpDataHoraFimCarregamento = _cursor.getString(_cursorIndexOfDataHoraFimCarregamento);
            }
            final String _tmpDataHoraInicioTransporte;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioTransporte)) {
              _tmpDataHoraInicioTransporte = null;
            } else {
              _tmpDataHoraInicioTransporte = _cursor.getString(_cursorIndexOfDataHoraInicioTransporte);
            }
            final Long _tmpFasesSincronizadasEm;
            if (_cursor.isNull(_cursorIndexOfFasesSincronizadasEm)) {
              _tmpFasesSincronizadasEm = null;
            } else {
              _tmpFasesSincronizadasEm = _cursor.getLong(_cursorIndexOfFasesSincronizadasEm);
            }
            final long _tmpTempoGravacaoLocalMs;
            _tmpTempoGravacaoLocalMs = _cursor.getLong(_cursorIndexOfTempoGravacaoLocalMs);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            final String _tmpErro;
            if (_cursor.isNull(_cursorIndexOfErro)) {
              _tmpErro = null;
            } else {
              _tmpErro = _cursor.getString(_cursorIndexOfErro);
            }
            final Long _tmpCarregamentoId;
            if (_cursor.isNull(_cursorIndexOfCarregamentoId)) {
              _tmpCarregamentoId = null;
            } else {
              _tmpCarregamentoId = _cursor.getLong(_cursorIndexOfCarregamentoId);
            }
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final Long _tmpSincronizadoEm;
            if (_cursor.isNull(_cursorIndexOfSincronizadoEm)) {
              _tmpSincronizadoEm = null;
            } else {
              _tmpSincronizadoEm = _cursor.getLong(_cursorIndexOfSincronizadoEm);
            }
            final int _tmpTentativas;
            _tmpTentativas = _cursor.getInt(_cursorIndexOfTentativas);
            final Long _tmpUltimaTentativa;
            if (_cursor.isNull(_cursorIndexOfUltimaTentativa)) {
              _tmpUltimaTentativa = null;
            } else {
              _tmpUltimaTentativa = _cursor.getLong(_cursorIndexOfUltimaTentativa);
            }
            final boolean _tmpConfirmarForaGeofence;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConfirmarForaGeofence);
            _tmpConfirmarForaGeofence = _tmp != 0;
            _result = new FilaEntity(_tmpUuidLocal,_tmpMotoristaId,_tmpGuiaNumero,_tmpTipoCarga,_tmpQuantidadeToneladas,_tmpFabricaId,_tmpFabricaNome,_tmpVeiculoId,_tmpVeiculoMatricula,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpFotoBase64,_tmpDataHoraInicio,_tmpDataHoraInicioCarregamento,_tmpDataHoraFimCarregamento,_tmpDataHoraInicioTransporte,_tmpFasesSincronizadasEm,_tmpTempoGravacaoLocalMs,_tmpEstado,_tmpErro,_tmpCarregamentoId,_tmpCriadoEm,_tmpSincronizadoEm,_tmpTentativas,_tmpUltimaTentativa,_tmpConfirmarForaGeofence);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  // One-shot read of the full rows of one motoristaId that meet three conditions: a positive
  // carregamentoId, fasesSincronizadasEm still NULL, and at least one of
  // dataHoraInicioCarregamento, dataHoraFimCarregamento or dataHoraInicioTransporte set. Rows come
  // oldest criadoEm first.
  @Override
  public Object fasesPendentes(final long motoristaId,
      final Continuation<? super List<FilaEntity>> arg1) {
    // Example: a row with carregamentoId 7, fasesSincronizadasEm NULL and only
    // dataHoraFimCarregamento set is returned. The same row drops out once fasesSincronizadasEm
    // holds any value. A row with all three timestamps NULL is never returned. The parentheses
    // keep the OR group inside the motoristaId filter; without them, a row of any motoristaId with
    // a timestamp set would match.
    final String _sql = "\n"
            + "        SELECT * FROM fila\n"
            + "        WHERE motoristaId = ? AND carregamentoId IS NOT NULL AND carregamentoId > 0\n"
            + "          AND fasesSincronizadasEm IS NULL\n"
            + "          AND (dataHoraInicioCarregamento IS NOT NULL\n"
            + "            OR dataHoraFimCarregamento IS NOT NULL\n"
            + "            OR dataHoraInicioTransporte IS NOT NULL)\n"
            + "        ORDER BY criadoEm ASC\n"
            + "        ";
    // One-argument pooled query bound to motoristaId and released in the finally once the single
    // run ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, motoristaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FilaEntity>>() {
      @Override
      @NonNull
      public List<FilaEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuidLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "uuidLocal");
          final int _cursorIndexOfMotoristaId = CursorUtil.getColumnIndexOrThrow(_cursor, "motoristaId");
          final int _cursorIndexOfGuiaNumero = CursorUtil.getColumnIndexOrThrow(_cursor, "guiaNumero");
          final int _cursorIndexOfTipoCarga = CursorUtil.getColumnIndexOrThrow(_cursor, "tipoCarga");
          final int _cursorIndexOfQuantidadeToneladas = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidadeToneladas");
          final int _cursorIndexOfFabricaId = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaId");
          final int _cursorIndexOfFabricaNome = CursorUtil.getColumnIndexOrThrow(_cursor, "fabricaNome");
          final int _cursorIndexOfVeiculoId = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoId");
          final int _cursorIndexOfVeiculoMatricula = CursorUtil.getColumnIndexOrThrow(_cursor, "veiculoMatricula");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfPrecisaoMetros = CursorUtil.getColumnIndexOrThrow(_cursor, "precisaoMetros");
          final int _cursorIndexOfFotoBase64 = CursorUtil.getColumnIndexOrThrow(_cursor, "fotoBase64");
          final int _cursorIndexOfDataHoraInicio = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicio");
          final int _cursorIndexOfDataHoraInicioCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioCarregamento");
          final int _cursorIndexOfDataHoraFimCarregamento = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraFimCarregamento");
          final int _cursorIndexOfDataHoraInicioTransporte = CursorUtil.getColumnIndexOrThrow(_cursor, "dataHoraInicioTransporte");
          final int _cursorIndexOfFasesSincronizadasEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fasesSincronizadasEm");
          final int _cursorIndexOfTempoGravacaoLocalMs = CursorUtil.getColumnIndexOrThrow(_cursor, "tempoGravacaoLocalMs");
          final int _cursorIndexOfEstado = CursorUtil.getColumnIndexOrThrow(_cursor, "estado");
          final int _cursorIndexOfErro = CursorUtil.getColumnIndexOrThrow(_cursor, "erro");
          final int _cursorIndexOfCarregamentoId = CursorUtil.getColumnIndexOrThrow(_cursor, "carregamentoId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfSincronizadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizadoEm");
          final int _cursorIndexOfTentativas = CursorUtil.getColumnIndexOrThrow(_cursor, "tentativas");
          final int _cursorIndexOfUltimaTentativa = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaTentativa");
          final int _cursorIndexOfConfirmarForaGeofence = CursorUtil.getColumnIndexOrThrow(_cursor, "confirmarForaGeofence");
          // An empty list means no row of this motoristaId currently meets all the conditions.
          final List<FilaEntity> _result = new ArrayList<FilaEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FilaEntity _item;
            final String _tmpUuidLocal;
            _tmpUuidLocal = _cursor.getString(_cursorIndexOfUuidLocal);
            final long _tmpMotoristaId;
            _tmpMotoristaId = _cursor.getLong(_cursorIndexOfMotoristaId);
            final String _tmpGuiaNumero;
            _tmpGuiaNumero = _cursor.getString(_cursorIndexOfGuiaNumero);
            final String _tmpTipoCarga;
            _tmpTipoCarga = _cursor.getString(_cursorIndexOfTipoCarga);
            final double _tmpQuantidadeToneladas;
            _tmpQuantidadeToneladas = _cursor.getDouble(_cursorIndexOfQuantidadeToneladas);
            final Long _tmpFabricaId;
            if (_cursor.isNull(_cursorIndexOfFabricaId)) {
              _tmpFabricaId = null;
            } else {
              _tmpFabricaId = _cursor.getLong(_cursorIndexOfFabricaId);
            }
            final String _tmpFabricaNome;
            if (_cursor.isNull(_cursorIndexOfFabricaNome)) {
              _tmpFabricaNome = null;
            } else {
              _tmpFabricaNome = _cursor.getString(_cursorIndexOfFabricaNome);
            }
            final long _tmpVeiculoId;
            _tmpVeiculoId = _cursor.getLong(_cursorIndexOfVeiculoId);
            final String _tmpVeiculoMatricula;
            if (_cursor.isNull(_cursorIndexOfVeiculoMatricula)) {
              _tmpVeiculoMatricula = null;
            } else {
              _tmpVeiculoMatricula = _cursor.getString(_cursorIndexOfVeiculoMatricula);
            }
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final double _tmpPrecisaoMetros;
            _tmpPrecisaoMetros = _cursor.getDouble(_cursorIndexOfPrecisaoMetros);
            final String _tmpFotoBase64;
            _tmpFotoBase64 = _cursor.getString(_cursorIndexOfFotoBase64);
            final String _tmpDataHoraInicio;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicio)) {
              _tmpDataHoraInicio = null;
            } else {
              _tmpDataHoraInicio = _cursor.getString(_cursorIndexOfDataHoraInicio);
            }
            final String _tmpDataHoraInicioCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioCarregamento)) {
              _tmpDataHoraInicioCarregamento = null;
            } else {
              _tmpDataHoraInicioCarregamento = _cursor.getString(_cursorIndexOfDataHoraInicioCarregamento);
            }
            final String _tmpDataHoraFimCarregamento;
            if (_cursor.isNull(_cursorIndexOfDataHoraFimCarregamento)) {
              _tmpDataHoraFimCarregamento = null;
            } else {
              _tmpDataHoraFimCarregamento = _cursor.getString(_cursorIndexOfDataHoraFimCarregamento);
            }
            final String _tmpDataHoraInicioTransporte;
            if (_cursor.isNull(_cursorIndexOfDataHoraInicioTransporte)) {
              _tmpDataHoraInicioTransporte = null;
            } else {
              _tmpDataHoraInicioTransporte = _cursor.getString(_cursorIndexOfDataHoraInicioTransporte);
            }
            final Long _tmpFasesSincronizadasEm;
            if (_cursor.isNull(_cursorIndexOfFasesSincronizadasEm)) {
              _tmpFasesSincronizadasEm = null;
            } else {
              _tmpFasesSincronizadasEm = _cursor.getLong(_cursorIndexOfFasesSincronizadasEm);
            }
            final long _tmpTempoGravacaoLocalMs;
            _tmpTempoGravacaoLocalMs = _cursor.getLong(_cursorIndexOfTempoGravacaoLocalMs);
            final String _tmpEstado;
            _tmpEstado = _cursor.getString(_cursorIndexOfEstado);
            final String _tmpErro;
            if (_cursor.isNull(_cursorIndexOfErro)) {
              _tmpErro = null;
            } else {
              _tmpErro = _cursor.getString(_cursorIndexOfErro);
            }
            final Long _tmpCarregamentoId;
            if (_cursor.isNull(_cursorIndexOfCarregamentoId)) {
              _tmpCarregamentoId = null;
            } else {
              _tmpCarregamentoId = _cursor.getLong(_cursorIndexOfCarregamentoId);
            }
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final Long _tmpSincronizadoEm;
            if (_cursor.isNull(_cursorIndexOfSincronizadoEm)) {
              _tmpSincronizadoEm = null;
            } else {
              _tmpSincronizadoEm = _cursor.getLong(_cursorIndexOfSincronizadoEm);
            }
            final int _tmpTentativas;
            _tmpTentativas = _cursor.getInt(_cursorIndexOfTentativas);
            final Long _tmpUltimaTentativa;
            if (_cursor.isNull(_cursorIndexOfUltimaTentativa)) {
              _tmpUltimaTentativa = null;
            } else {
              _tmpUltimaTentativa = _cursor.getLong(_cursorIndexOfUltimaTentativa);
            }
            final boolean _tmpConfirmarForaGeofence;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConfirmarForaGeofence);
            _tmpConfirmarForaGeofence = _tmp != 0;
            _item = new FilaEntity(_tmpUuidLocal,_tmpMotoristaId,_tmpGuiaNumero,_tmpTipoCarga,_tmpQuantidadeToneladas,_tmpFabricaId,_tmpFabricaNome,_tmpVeiculoId,_tmpVeiculoMatricula,_tmpLatitude,_tmpLongitude,_tmpPrecisaoMetros,_tmpFotoBase64,_tmpDataHoraInicio,_tmpDataHoraInicioCarregamento,_tmpDataHoraFimCarregamento,_tmpDataHoraInicioTransporte,_tmpFasesSincronizadasEm,_tmpTempoGravacaoLocalMs,_tmpEstado,_tmpErro,_tmpCarregamentoId,_tmpCriadoEm,_tmpSincronizadoEm,_tmpTentativas,_tmpUltimaTentativa,_tmpConfirmarForaGeofence);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, arg1);
  }

  // Returns no converter classes because every FilaEntity field maps to a plain SQLite type here:
  // text, integer, real, and the flag stored as 0 or 1. This class therefore needs no type
  // converters registered with the database.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
