/*
 * Opens the app's SQLite file through Room, builds or checks the schema of the fila and posicoes
 * tables, and hands out one DAO per table. createOpenHelper wraps a RoomOpenHelper delegate whose
 * callbacks do three things: create the tables on a new file, pass lifecycle events on to the
 * builder's callbacks, and compare the live schema with the expected TableInfo after migrating. A
 * false result stops the open. createInvalidationTracker registers both tables so writes reach
 * observers. filaDao and posicaoDao each build their DAO once, under double-checked locking on the
 * volatile fields. clearAllTables empties both tables in one transaction, then checkpoints the
 * write-ahead log and vacuums.
 */
package mz.co.logitrack.motorista.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The AppDb that Room.databaseBuilder loads by name: schema version 4, tables fila and posicoes.
 * A fresh install gets the tables from createAllTables; an older file goes through AppDb's
 * migrations, and both must end up with the schema that onValidateSchema expects.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDb_Impl extends AppDb {
  // Built on first use and then reused, so every caller shares one instance of each DAO.
  private volatile FilaDao _filaDao;

  // Same lazy pattern as _filaDao. Being volatile is what lets the unlocked read in posicaoDao see
  // an instance that another thread assigned inside the synchronized block.
  private volatile PosicaoDao _posicaoDao;

  // Room calls this once while the database is built. The two identical hash strings passed with
  // the delegate are the identity hash and the legacy one. The value that createAllTables stores
  // in room_master_table must match them, or opening the file fails.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The version given to the delegate must match @Database(version = 4) and the last migration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      // Runs for a file that has no schema yet, and after dropAllTables in a destructive
      // migration. An older file that is upgraded by migrations never runs these statements, which
      // is why both paths must reach the same shape.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The NOT NULL columns that migrations added keep the same defaults here, and uuidPonto
        // comes last as MIGRACAO_3_4 leaves it, so a new file and an upgraded one look alike.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fila` (`uuidLocal` TEXT NOT NULL, `motoristaId` INTEGER NOT NULL, `guiaNumero` TEXT NOT NULL, `tipoCarga` TEXT NOT NULL, `quantidadeToneladas` REAL NOT NULL, `fabricaId` INTEGER, `fabricaNome` TEXT, `veiculoId` INTEGER NOT NULL, `veiculoMatricula` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `precisaoMetros` REAL NOT NULL, `fotoBase64` TEXT NOT NULL, `dataHoraInicio` TEXT, `dataHoraInicioCarregamento` TEXT, `dataHoraFimCarregamento` TEXT, `dataHoraInicioTransporte` TEXT, `fasesSincronizadasEm` INTEGER, `tempoGravacaoLocalMs` INTEGER NOT NULL DEFAULT 0, `estado` TEXT NOT NULL, `erro` TEXT, `carregamentoId` INTEGER, `criadoEm` INTEGER NOT NULL, `sincronizadoEm` INTEGER, `tentativas` INTEGER NOT NULL DEFAULT 0, `ultimaTentativa` INTEGER, `confirmarForaGeofence` INTEGER NOT NULL, PRIMARY KEY(`uuidLocal`))");
        // AUTOINCREMENT makes SQLite give each new row an id larger than any it has handed out in
        // this table, so the ids of deleted points are not reused. It works together with the
        // nullif(?,0) in PosicaoDao_Impl's insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `posicoes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `carregamentoId` INTEGER NOT NULL, `motoristaId` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `precisaoMetros` REAL NOT NULL, `timestamp` TEXT NOT NULL, `criadoEm` INTEGER NOT NULL, `tentativas` INTEGER NOT NULL DEFAULT 0, `ultimaTentativa` INTEGER, `erro` TEXT, `enviadoEm` INTEGER, `uuidPonto` TEXT NOT NULL DEFAULT '')");
        // The column order serves PosicaoDao_Impl.pendentes: equality on motoristaId, then
        // enviadoEm IS NULL, then ORDER BY criadoEm. With that order SQLite can read one driver's
        // pending rows already sorted.
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_posicoes_pendentes` ON `posicoes` (`motoristaId`, `enviadoEm`, `criadoEm`)");
        // The identity hash is the MD5 of the three CREATE statements above. RoomOpenHelper checks
        // it on every open, so a schema change needs a new version, a migration and a new hash.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row key together with INSERT OR REPLACE keeps a single row in
        // room_master_table. Running this again overwrites the hash instead of adding a second
        // row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e15ce1c9e8c02d52f60e1ac9a1d207e')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used only by a destructive migration; AppDb's builder does not ask for one.
        db.execSQL("DROP TABLE IF EXISTS `fila`");
        db.execSQL("DROP TABLE IF EXISTS `posicoes`");
        // mCallbacks holds the callbacks added on the builder and can be null when none were
        // added, hence the null check in each of these hooks.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after createAllTables on a new file and before onOpen. Each builder callback gets
        // the same connection, in the order the callbacks were added.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stored first so RoomDatabase already holds this connection when the tracker setup and
        // the builder callbacks below use it.
        mDatabase = db;
        // Readies the invalidation tracker on this connection; the fila flows (resumos,
        // documentos) rely on it to see later writes.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step. It drops the content-sync triggers Room keeps for FTS
        // tables, and this schema declares no FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing to restore after migrating, since no FTS table or view is declared here.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // A false result carries the message built below, and RoomOpenHelper raises it as an
      // IllegalStateException. A migration that leaves a wrong column therefore fails the open
      // instead of letting the DAOs run against it.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Runs after the migrations. Column defaults are left null, so they are not compared:
        // only name, affinity, NOT NULL and primary key position must agree.
        final HashMap<String, TableInfo.Column> _columnsFila = new HashMap<String, TableInfo.Column>(27);
        // The arguments are name, declared type, NOT NULL, position in the primary key (1 here, 0
        // for columns outside it), default and origin. The order of entries in the map plays no
        // part, because columns are matched by name.
        _columnsFila.put("uuidLocal", new TableInfo.Column("uuidLocal", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("motoristaId", new TableInfo.Column("motoristaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("guiaNumero", new TableInfo.Column("guiaNumero", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("tipoCarga", new TableInfo.Column("tipoCarga", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("quantidadeToneladas", new TableInfo.Column("quantidadeToneladas", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("fabricaId", new TableInfo.Column("fabricaId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("fabricaNome", new TableInfo.Column("fabricaNome", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("veiculoId", new TableInfo.Column("veiculoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("veiculoMatricula", new TableInfo.Column("veiculoMatricula", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("precisaoMetros", new TableInfo.Column("precisaoMetros", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("fotoBase64", new TableInfo.Column("fotoBase64", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("dataHoraInicio", new TableInfo.Column("dataHoraInicio", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("dataHoraInicioCarregamento", new TableInfo.Column("dataHoraInicioCarregamento", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("dataHoraFimCarregamento", new TableInfo.Column("dataHoraFimCarregamento", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("dataHoraInicioTransporte", new TableInfo.Column("dataHoraInicioTransporte", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("fasesSincronizadasEm", new TableInfo.Column("fasesSincronizadasEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // tempoGravacaoLocalMs and tentativas are the two fila columns that carry a DEFAULT in
        // createAllTables. Here they are checked like any other INTEGER NOT NULL column.
        _columnsFila.put("tempoGravacaoLocalMs", new TableInfo.Column("tempoGravacaoLocalMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("estado", new TableInfo.Column("estado", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("erro", new TableInfo.Column("erro", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("carregamentoId", new TableInfo.Column("carregamentoId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("criadoEm", new TableInfo.Column("criadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("sincronizadoEm", new TableInfo.Column("sincronizadoEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("tentativas", new TableInfo.Column("tentativas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("ultimaTentativa", new TableInfo.Column("ultimaTentativa", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFila.put("confirmarForaGeofence", new TableInfo.Column("confirmarForaGeofence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Neither table declares a foreign key, so an empty set is expected, and a REFERENCES
        // clause on the table would make the check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFila = new HashSet<TableInfo.ForeignKey>(0);
        // Empty, so fila is expected to have no index made with CREATE INDEX.
        final HashSet<TableInfo.Index> _indicesFila = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFila = new TableInfo("fila", _columnsFila, _foreignKeysFila, _indicesFila);
        final TableInfo _existingFila = TableInfo.read(db, "fila");
        if (!_infoFila.equals(_existingFila)) {
          // The text names the table and its entity class and prints both the expected and the
          // found structure. This is what appears in the exception when the open fails.
          return new RoomOpenHelper.ValidationResult(false, "fila(mz.co.logitrack.motorista.data.local.FilaEntity).\n"
                  + " Expected:\n" + _infoFila + "\n"
                  + " Found:\n" + _existingFila);
        }
        // Sized for the 13 posicoes columns, as the fila map is sized for its 27. The capacity
        // only avoids rehashing and does not limit the entries.
        final HashMap<String, TableInfo.Column> _columnsPosicoes = new HashMap<String, TableInfo.Column>(13);
        _columnsPosicoes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("carregamentoId", new TableInfo.Column("carregamentoId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("motoristaId", new TableInfo.Column("motoristaId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("precisaoMetros", new TableInfo.Column("precisaoMetros", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("uuidPonto", new TableInfo.Column("uuidPonto", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("criadoEm", new TableInfo.Column("criadoEm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("tentativas", new TableInfo.Column("tentativas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("ultimaTentativa", new TableInfo.Column("ultimaTentativa", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("erro", new TableInfo.Column("erro", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPosicoes.put("enviadoEm", new TableInfo.Column("enviadoEm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPosicoes = new HashSet<TableInfo.ForeignKey>(0);
        // The index comes from MIGRACAO_2_3, not from PosicaoEntity. Indices are compared by name,
        // columns and order, so an upgraded file fails validation if this entry is missing.
        final HashSet<TableInfo.Index> _indicesPosicoes = new HashSet<TableInfo.Index>(1);
        // This entry must list the same columns in the same order as the CREATE INDEX in
        // createAllTables, with unique false and every order ASC. Changing only one side makes
        // validation fail.
        _indicesPosicoes.add(new TableInfo.Index("idx_posicoes_pendentes", false, Arrays.asList("motoristaId", "enviadoEm", "criadoEm"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoPosicoes = new TableInfo("posicoes", _columnsPosicoes, _foreignKeysPosicoes, _indicesPosicoes);
        final TableInfo _existingPosicoes = TableInfo.read(db, "posicoes");
        if (!_infoPosicoes.equals(_existingPosicoes)) {
          return new RoomOpenHelper.ValidationResult(false, "posicoes(mz.co.logitrack.motorista.data.local.PosicaoEntity).\n"
                  + " Expected:\n" + _infoPosicoes + "\n"
                  + " Found:\n" + _existingPosicoes);
        }
        // Both tables matched, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3e15ce1c9e8c02d52f60e1ac9a1d207e", "3e15ce1c9e8c02d52f60e1ac9a1d207e");
    // config.name is the file name given to the builder, and a null name gives an in-memory
    // database. The callback ties the helper's create, upgrade and open events to the delegate
    // above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory is the one configured on the builder, so this method does not decide which
    // SQLite implementation opens the file.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to either table notify its observers; the Flows of FilaDao_Impl watch "fila".
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Both maps are empty because there are no FTS shadow tables and no views. The table names
    // passed after them must match the names used in the SQL exactly.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "fila","posicoes");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries. The deletes and
    // the VACUUM can take a long time on large tables.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables end up empty or, on failure,
      // neither changes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `fila`");
      _db.execSQL("DELETE FROM `posicoes`");
      super.setTransactionSuccessful();
    } finally {
      // Called from finally so the transaction always closes. If setTransactionSuccessful did not
      // run, the deletes are rolled back.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When clearAllTables is called within an outer
      // transaction, the deletes only take effect when that outer transaction commits, and the
      // file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes it needs, so Room can check them against the
  // converters added to the builder. PosicaoDao_Impl's list is empty.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FilaDao.class, FilaDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PosicaoDao.class, PosicaoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs, matching the empty list that getAutoMigrations returns.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Every migration is a manual one, added by AppDb.get.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked locking: after the first call, the volatile read returns at once without taking
  // the lock.
  @Override
  public FilaDao filaDao() {
    if (_filaDao != null) {
      return _filaDao;
    } else {
      // Locks on the database object. The second null check stops two threads that both saw null
      // from each building its own FilaDao_Impl.
      synchronized(this) {
        if(_filaDao == null) {
          _filaDao = new FilaDao_Impl(this);
        }
        return _filaDao;
      }
    }
  }

  @Override
  public PosicaoDao posicaoDao() {
    if (_posicaoDao != null) {
      return _posicaoDao;
    } else {
      // Same lock as filaDao, so creating one DAO for the first time briefly blocks the first
      // creation of the other.
      synchronized(this) {
        if(_posicaoDao == null) {
          _posicaoDao = new PosicaoDao_Impl(this);
        }
        return _posicaoDao;
      }
    }
  }
}
