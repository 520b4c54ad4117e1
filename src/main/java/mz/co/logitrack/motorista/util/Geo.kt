/*
 * Geographic helpers: haversine distances pick the nearest factory and test its geofence, two
 * readers turn ReferenciasDto text parameters into numbers with fixed fallbacks, and
 * formatarMetros prints distances in a Portuguese locale.
 */
package mz.co.logitrack.motorista.util

import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import mz.co.logitrack.motorista.data.dto.FabricaDto
import mz.co.logitrack.motorista.data.dto.ReferenciasDto

/** Utilitários geográficos. */
object Geo {
    private const val RAIO_TERRA = 6371000.0
    const val IDADE_MAXIMA_POSICAO_MS = 120_000L
    const val RAIO_PADRAO = 500.0
    const val PRECISAO_PADRAO = 50.0

    /**
     * Great-circle distance in metres on a sphere of RAIO_TERRA. For example, points 0.001° of
     * latitude apart give 6371000 × 0.00001745 ≈ 111 m.
     */
    fun haversine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val porRad = Math.PI / 180.0
        val dLat = (lat2 - lat1) * porRad
        val dLon = (lon2 - lon1) * porRad
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(lat1 * porRad) * cos(lat2 * porRad) *
            sin(dLon / 2) * sin(dLon / 2)
        return RAIO_TERRA * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    /** Fábrica mais perto independentemente do raio. */
    fun fabricaMaisProxima(
        fabricas: List<FabricaDto>?,
        lat: Double,
        lng: Double,
    ): FabricaProxima? {
        var melhor: FabricaProxima? = null
        for (f in fabricas.orEmpty()) {
            val latitude = f.latitude ?: continue
            val longitude = f.longitude ?: continue
            val d = haversine(lat, lng, latitude, longitude)
            // The strict comparison keeps the first of equally near factories. Factories without
            // both coordinates were already skipped above.
            if (melhor == null || d < melhor.distancia) {
                // A missing radius becomes 500 m and anything below 1 becomes 1, so the last
                // argument says whether d lies within that radius.
                val raio = (f.raioGeofenceMetros ?: RAIO_PADRAO.toInt()).coerceAtLeast(1)
                melhor = FabricaProxima(f, d, raio, d <= raio)
            }
        }
        return melhor
    }

    /** Precisão máxima do GPS aceite, limitada a 50 m. */
    fun precisaoMaxima(refs: ReferenciasDto?): Double {
        // A decimal comma is accepted, so "12,5" gives 12.5. A value of "80" is capped to 50, and
        // missing, unparsable or non-positive values give 50.
        val bruto = refs?.parametros
            ?.get("PRECISAO_MAXIMA_GPS_METROS")
            ?.replace(',', '.')?.trim() ?: return PRECISAO_PADRAO
        val v = bruto.toDoubleOrNull() ?: return PRECISAO_PADRAO
        if (v <= 0) return PRECISAO_PADRAO
        return minOf(v, PRECISAO_PADRAO)
    }

    fun intervaloMinutos(refs: ReferenciasDto?): Long {
        val v = refs?.parametros?.get("INTERVALO_SINCRONIZACAO_AUTOMATICA_MINUTOS")
            ?.trim()?.toLongOrNull() ?: return 5L
        // Missing, unparsable or below-1 values fall back to 5 minutes.
        return if (v < 1L) 5L else v
    }

    /** Número curto para mensagens ("a 1,2 m"). */
    fun formatarMetros(valor: Double): String {
        // Whole numbers print without decimals, so 3.0 becomes "3". Other values get one decimal
        // with the locale's separator, so 1.24 becomes "1,2".
        return if (valor == kotlin.math.round(valor)) valor.toInt().toString()
        else String.format(LocalePt.numero, "%.1f", valor)
    }

    internal object LocalePt {
        /**
         * Resolved once, on first use: the default locale if it is Portuguese, otherwise pt-MZ.
         */
        val numero = Locale.getDefault().takeIf { it.language.equals("pt", ignoreCase = true) }
            ?: Locale("pt", "MZ")
    }
}
