/*
 * Small view animations shared by the screens. Every one is skipped when the system animator
 * scale is 0 (ativas), so the views keep their layout state. Distances are in dp and times in ms.
 * ViewPropertyAnimator keeps its delay and interpolator between uses, so each call sets both.
 */
package mz.co.logitrack.motorista.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import mz.co.logitrack.motorista.R

/** Animações de interface (entradas, toque, avisos e animações contínuas). */
object Animacoes {

    /** Animações do sistema ligadas (escala do animador diferente de 0). */
    fun ativas(context: Context): Boolean =
        Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f

    /** Efeito de pressão ao toque; chamar de novo na mesma view (rebind) não faz nada. */
    @SuppressLint("ClickableViewAccessibility")
    fun pressionar(vararg views: View) {
        for (v in views) {
            if (v.getTag(R.id.tag_pressao) == true) continue
            v.setTag(R.id.tag_pressao, true)
            // Devolve false: o clique continua a ser tratado pela própria view.
            v.setOnTouchListener { alvo, evento ->
                val escala = when (evento.actionMasked) {
                    MotionEvent.ACTION_DOWN -> if (alvo.isEnabled && ativas(alvo.context)) 0.96f else null
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> 1f
                    else -> null
                }
                if (escala != null) {
                    alvo.animate().scaleX(escala).scaleY(escala).setStartDelay(0).setDuration(120)
                        .setInterpolator(DecelerateInterpolator()).start()
                }
                false
            }
        }
    }

    /** Surge de baixo com fade-in. */
    fun surgir(view: View, atrasoMs: Long = 0, translacaoDp: Float = 16f, duracaoMs: Long = 380) {
        if (!ativas(view.context)) return
        view.alpha = 0f
        view.translationY = dp(view, translacaoDp)
        view.animate().alpha(1f).translationY(0f).setStartDelay(atrasoMs).setDuration(duracaoMs)
            .setInterpolator(DecelerateInterpolator()).start()
    }

    /** Entrada escalonada das views dadas: a i-ésima começa em delay + i × stagger. */
    fun entrada(vararg views: View, startY: Float = 16f, delay: Long = 0, stagger: Long = 70, duration: Long = 400) {
        views.forEachIndexed { i, v -> surgir(v, delay + i * stagger, startY, duration) }
    }

    /** Entrada em cascata dos filhos visíveis do contentor. */
    fun cascata(
        container: ViewGroup,
        atrasoInicialMs: Long = 0,
        intervaloMs: Long = 50,
        translacaoDp: Float = 16f,
        duracaoMs: Long = 360,
    ) {
        var i = 0
        for (indice in 0 until container.childCount) {
            val filho = container.getChildAt(indice)
            if (filho.visibility != View.VISIBLE) continue
            surgir(filho, atrasoInicialMs + i++ * intervaloMs, translacaoDp, duracaoMs)
        }
    }

    /** Revela um item de lista uma vez por chave (um rebind do mesmo item não repete). */
    fun revelarItem(view: View, chave: String) {
        if (view.getTag(R.id.tag_animado) == chave) return
        view.setTag(R.id.tag_animado, chave)
        surgir(view, 0, 12f, 260)
    }

    /** "Pop": cresce da escala inicial até 1, com ressalto. */
    fun pop(view: View, escalaInicial: Float = 0.85f, atrasoMs: Long = 0) {
        if (!ativas(view.context)) return
        view.scaleX = escalaInicial
        view.scaleY = escalaInicial
        view.animate().scaleX(1f).scaleY(1f).setStartDelay(atrasoMs).setDuration(320)
            .setInterpolator(OvershootInterpolator(2f)).start()
    }

    /** Passo do assistente entra pelo lado para onde se avança. */
    fun deslizarPasso(view: View, avancar: Boolean) {
        if (!ativas(view.context)) return
        view.alpha = 0f
        view.translationX = dp(view, if (avancar) 32f else -32f)
        view.animate().alpha(1f).translationX(0f).setStartDelay(0).setDuration(280)
            .setInterpolator(DecelerateInterpolator()).start()
    }

    /** Abanão horizontal de erro. */
    fun tremer(view: View) {
        if (!ativas(view.context)) return
        val d = dp(view, 8f)
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, d, -d, d * 0.6f, -d * 0.6f, d * 0.3f, 0f)
            .setDuration(380).start()
    }

    /** Pulsação contínua de opacidade, até [parar]. */
    fun respirar(view: View) = continua(view, 900, PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0.35f))

    /** Zoom e deriva lentos e contínuos, até [parar]. */
    fun zoomLento(view: View) = continua(
        view, 7000,
        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.06f),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.06f),
        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, -dp(view, 6f)),
    )

    /** Pára a animação contínua da view (a view fica onde estava). */
    fun parar(view: View) {
        (view.getTag(R.id.tag_animacao) as? Animator)?.cancel()
        view.setTag(R.id.tag_animacao, null)
    }

    private fun continua(view: View, duracaoMs: Long, vararg valores: PropertyValuesHolder) {
        parar(view)
        if (!ativas(view.context)) return
        val animador = ObjectAnimator.ofPropertyValuesHolder(view, *valores).apply {
            duration = duracaoMs
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
        }
        view.setTag(R.id.tag_animacao, animador)
        animador.start()
    }

    private fun dp(view: View, valor: Float): Float = valor * view.resources.displayMetrics.density
}
