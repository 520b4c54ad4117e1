/*
 * Text formats shared by the screens. What the app sends is always one ISO-8601 form with the
 * device's offset, e.g. "2024-05-01T14:30:00+02:00". What it receives is read tolerantly: optional
 * seconds and fraction, "Z", "+02:00"/"+0200"/"+02", and no offset meaning local time. Numbers use
 * Geo's Portuguese locale (decimal comma). SimpleDateFormat is not thread-safe, so each call makes
 * its own.
 */
package mz.co.logitrack.motorista.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Formatação de datas, números e nomes para a interface e para o servidor. */
object Formato {
    private const val ISO_ENVIO = "yyyy-MM-dd'T'HH:mm:ssXXX"
    private const val SEM_VALOR = "—"

    private val ISO_LEITURA = Regex(
        """(\d{4}-\d{2}-\d{2})[T ](\d{2}:\d{2})(?::(\d{2}))?(?:[.,](\d+))?\s*([Zz]|[+-]\d{2}(?::?\d{2})?)?"""
    )

    /** Agora, em ISO-8601 com o fuso do aparelho. */
    fun agoraIso(): String = iso(Date())

    /** Instante em ISO-8601 com o fuso do aparelho (o formato enviado ao servidor). */
    fun iso(date: Date): String = SimpleDateFormat(ISO_ENVIO, Locale.US).format(date)

    /** Lê uma data ISO-8601 do servidor; null se vazia ou ilegível. */
    fun data(iso: String?): Date? {
        val m = ISO_LEITURA.matchEntire(iso?.trim().orEmpty()) ?: return null
        val (dia, horaMinuto, segundos, fracao, fuso) = m.destructured
        val leitor = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply {
            isLenient = false
            timeZone = when {
                fuso.isEmpty() -> TimeZone.getDefault()
                fuso.equals("Z", ignoreCase = true) -> TimeZone.getTimeZone("UTC")
                else -> {
                    val digitos = fuso.drop(1).replace(":", "")
                    TimeZone.getTimeZone("GMT${fuso[0]}${digitos.take(2)}:${digitos.drop(2).ifEmpty { "00" }}")
                }
            }
        }
        val texto = "${dia}T$horaMinuto:${segundos.ifEmpty { "00" }}.${fracao.take(3).padEnd(3, '0')}"
        return try { leitor.parse(texto) } catch (_: ParseException) { null }
    }

    /** "dd/MM/yyyy HH:mm" de uma data ISO; "—" sem data, o texto original se ilegível. */
    fun dataHora(iso: String?): String {
        if (iso.isNullOrBlank()) return SEM_VALOR
        return data(iso)?.let { dataHora(it.time) } ?: iso.trim()
    }

    fun dataHora(millis: Long): String = formatar("dd/MM/yyyy HH:mm", millis)

    fun hora(millis: Long): String = formatar("HH:mm", millis)

    /** Tempo decorrido: "agora", "há N min", "há N h", "há N dias", ou a data após uma semana. */
    fun relativo(millis: Long): String {
        if (millis <= 0L) return SEM_VALOR
        val minutos = (System.currentTimeMillis() - millis) / 60_000L
        return when {
            minutos < 1 -> "agora"
            minutos < 60 -> "há $minutos min"
            minutos < 24 * 60 -> "há ${minutos / 60} h"
            minutos < 7 * 24 * 60 -> (minutos / (24 * 60)).let { if (it == 1L) "há 1 dia" else "há $it dias" }
            else -> formatar("dd/MM/yyyy", millis)
        }
    }

    fun relativo(iso: String?): String = data(iso)?.let { relativo(it.time) } ?: SEM_VALOR

    /** Número com vírgula decimal e [casas] decimais: numero(12.5, 1) = "12,5". */
    fun numero(valor: Double, casas: Int): String = String.format(Geo.LocalePt.numero, "%.${casas}f", valor)

    /** Distância com unidade: "12 m", "3,5 m". */
    fun metros(valor: Double): String = "${Geo.formatarMetros(valor)} m"

    /** Iniciais do avatar: primeira letra do primeiro e do último nome ("Ana Maria Silva" → "AS"). */
    fun iniciais(nome: String?): String {
        val partes = nome?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }.orEmpty()
        if (partes.isEmpty()) return "?"
        val letras = if (partes.size == 1) partes[0].take(1) else partes.first().take(1) + partes.last().take(1)
        return letras.uppercase(Geo.LocalePt.numero)
    }

    private fun formatar(padrao: String, millis: Long): String =
        SimpleDateFormat(padrao, Geo.LocalePt.numero).format(Date(millis))
}
