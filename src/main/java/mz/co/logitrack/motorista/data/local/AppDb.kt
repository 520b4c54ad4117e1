/*
 * Opens the app's single Room database, which holds the fila and posicoes tables, and upgrades
 * older files in place. get builds the instance once per process and then returns the cached one.
 * Room chains the registered migrations, so a version 1 file runs 1→2, 2→3 and 3→4 in turn before
 * its first query.
 */
package mz.co.logitrack.motorista.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Raising version needs a matching Migration passed to addMigrations in get, or Room cannot open
 * an older file; exportSchema false writes no schema file.
 */
@Database(
    entities = [FilaEntity::class, PosicaoEntity::class],
    version = 4, exportSchema = false,
)
abstract class AppDb : RoomDatabase() {
    abstract fun filaDao(): FilaDao
    abstract fun posicaoDao(): PosicaoDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees an instance fully published by
         * another thread.
         */
        @Volatile private var INSTANCE: AppDb? = null

        /** 3 → 4: coluna uuidPonto na tabela `posicoes`. */
        private val MIGRACAO_3_4 = object : Migration(3, 4) {
            // For carregamentoId 7, motoristaId 3 and id 12 a row gets 'ponto-7-3-12'; the WHERE
            // clause only overwrites rows still holding the empty default.
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite needs a non-null default to add a NOT NULL column, hence the empty
                // string, which the UPDATE below replaces right away.
                db.execSQL("ALTER TABLE posicoes ADD COLUMN uuidPonto TEXT NOT NULL DEFAULT ''")
                // linhas pré-existentes: chave determinística
                db.execSQL(
                    "UPDATE posicoes SET uuidPonto = 'ponto-' || carregamentoId || '-' || " +
                        "motoristaId || '-' || id WHERE uuidPonto = ''"
                )
            }
        }

        /**
         * 2 → 3: marcas de tempo das fases, sincronização de fases, tempo de gravação local
         * e a tabela `posicoes` (pontos GPS).
         */
        private val MIGRACAO_2_3 = object : Migration(2, 3) {
            // Existing rows get NULL in the nullable columns; only tempoGravacaoLocalMs, being NOT
            // NULL, gets 0.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE fila ADD COLUMN dataHoraInicioCarregamento TEXT")
                db.execSQL("ALTER TABLE fila ADD COLUMN dataHoraFimCarregamento TEXT")
                db.execSQL("ALTER TABLE fila ADD COLUMN dataHoraInicioTransporte TEXT")
                db.execSQL("ALTER TABLE fila ADD COLUMN fasesSincronizadasEm INTEGER")
                db.execSQL("ALTER TABLE fila ADD COLUMN tempoGravacaoLocalMs INTEGER NOT NULL DEFAULT 0")
                db.execSQL(
                    """CREATE TABLE IF NOT EXISTS posicoes (
    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
    carregamentoId INTEGER NOT NULL,
    motoristaId INTEGER NOT NULL,
    latitude REAL NOT NULL,
    longitude REAL NOT NULL,
    precisaoMetros REAL NOT NULL,
    timestamp TEXT NOT NULL,
    criadoEm INTEGER NOT NULL,
    tentativas INTEGER NOT NULL DEFAULT 0,
    ultimaTentativa INTEGER,
    erro TEXT,
    enviadoEm INTEGER
)"""
                )
                // The index leads with motoristaId, then enviadoEm and criadoEm, which suits
                // lookups by driver and send state in creation order.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS idx_posicoes_pendentes " +
                        "ON posicoes(motoristaId, enviadoEm, criadoEm)"
                )
            }
        }

        /**
         * Existing rows get tentativas 0 and NULL in the other three new columns.
         */
        private val MIGRACAO_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE fila ADD COLUMN fabricaNome TEXT")
                db.execSQL("ALTER TABLE fila ADD COLUMN veiculoMatricula TEXT")
                db.execSQL("ALTER TABLE fila ADD COLUMN tentativas INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE fila ADD COLUMN ultimaTentativa INTEGER")
            }
        }

        fun get(context: Context): AppDb =
            INSTANCE ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from
                // building two databases; applicationContext keeps no Activity alive.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDb::class.java,
                    "logitrack_motorista.db"
                ).addMigrations(MIGRACAO_1_2, MIGRACAO_2_3, MIGRACAO_3_4).build().also { INSTANCE = it }
            }
    }
}
