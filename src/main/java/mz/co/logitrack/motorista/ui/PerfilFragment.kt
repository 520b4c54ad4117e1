/*
 * Profile screen showing the driver's name, email, initials avatar and installed version, with
 * shortcuts to sync, queue history, a manual update screen and logout. The binding exists only
 * between onViewCreated and onDestroyView, and the non-null getter throws if it is used outside
 * that window. Logout goes through a confirmation dialog, then clears the session and restarts at
 * the login screen.
 */
package mz.co.logitrack.motorista.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import mz.co.logitrack.motorista.R
import mz.co.logitrack.motorista.databinding.FragmentPerfilBinding
import mz.co.logitrack.motorista.network.Atualizador
import mz.co.logitrack.motorista.util.Animacoes
import mz.co.logitrack.motorista.util.Formato
import mz.co.logitrack.motorista.util.Prefs

class PerfilFragment : Fragment(R.layout.fragment_perfil) {

    private var _binding: FragmentPerfilBinding? = null
    private val binding get() = _binding!!
    private lateinit var prefs: Prefs

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentPerfilBinding.bind(view)
        prefs = Prefs(requireContext())
        // A missing or blank name falls back to a generic driver string, and this same value feeds
        // the initials, so the avatar then shows the fallback's initials.
        val nome = prefs.userName?.takeIf { it.isNotBlank() } ?: getString(R.string.driver_fallback)
        // The session email comes first, then the remembered login email, then a placeholder, and
        // the result fills two views.
        val email = prefs.userEmail?.takeIf { it.isNotBlank() } ?: prefs.emailRecordado?.takeIf { it.isNotBlank() } ?: getString(R.string.profile_no_email)

        binding.tvNomePerfil.text = nome
        binding.tvEmailPerfil.text = email
        binding.tvContaEmail.text = email
        binding.tvAvatarPerfil.text = Formato.iniciais(nome)
        binding.tvVersao.text = getString(R.string.profile_version, Atualizador.nomeVersaoInstalada(requireContext()))

        binding.cardSync.setOnClickListener { startActivity(Intent(requireContext(), SyncActivity::class.java)) }
        binding.cardHistorico.setOnClickListener { findNavController().navigate(R.id.queueFragment) }
        binding.cardAtualizacao.setOnClickListener {
            // The boolean extra atualizacao_manual is set to true; how AtualizacaoActivity reads
            // it is up to that screen.
            startActivity(Intent(requireContext(), AtualizacaoActivity::class.java).putExtra("atualizacao_manual", true))
        }
        binding.btnSair.setOnClickListener { confirmarSaida() }

        prepararAnimacoes()
    }

    private fun prepararAnimacoes() {
        (requireView() as ViewGroup).getChildAt(0)?.let { Animacoes.surgir(it, 40, 14f) }
        Animacoes.cascata(binding.perfilContent, 170, 55)
        Animacoes.pressionar(binding.cardSync, binding.cardHistorico, binding.cardAtualizacao, binding.btnSair)
    }

    private fun confirmarSaida() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.logout_confirm_title)
            .setMessage(R.string.logout_confirm_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.logout) { _, _ -> terminarSessao() }
            .show()
    }

    private fun terminarSessao() {
        // The application context is taken because the activity finishes right afterwards, yet the
        // toast and the intent still need a context.
        val context = requireContext().applicationContext
        prefs.limparSessao()
        Toast.makeText(context, R.string.logout_done, Toast.LENGTH_SHORT).show()
        // NEW_TASK with CLEAR_TASK starts login in a fresh task and removes the current back
        // stack, so Back cannot return to the profile after logout.
        startActivity(Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        requireActivity().finish()
    }

    /**
     * Nulling the binding drops references to the destroyed views while the fragment itself may
     * still be alive.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
