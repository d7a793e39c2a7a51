/*
 * Lazily yields either the hosting activity's ViewModelStore or its default creation extras,
 * picked by kind. The activity is read only when the function is invoked.
 */
package app.shortcut.ui

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

class ActivityViewModelSource(
    private val fragment: Fragment,
    private val kind: Int
) : Function0<Any> {
    override fun invoke(): Any {
        // Even kinds 0 through 12 return the store. Odd kinds and any value outside 0–12 fall to
        // the extras, so kind 14 or -1 yields extras, not the store.
        return when(kind){
            0 -> {fragment.requireActivity().viewModelStore}
            1 -> {fragment.requireActivity().defaultViewModelCreationExtras}
            2 -> {fragment.requireActivity().viewModelStore}
            3 -> {fragment.requireActivity().defaultViewModelCreationExtras}
            4 -> {fragment.requireActivity().viewModelStore}
            5 -> {fragment.requireActivity().defaultViewModelCreationExtras}
            6 -> {fragment.requireActivity().viewModelStore}
            7 -> {fragment.requireActivity().defaultViewModelCreationExtras}
            8 -> {fragment.requireActivity().viewModelStore}
            9 -> {fragment.requireActivity().defaultViewModelCreationExtras}
            10 -> {fragment.requireActivity().viewModelStore}
            11 -> {fragment.requireActivity().defaultViewModelCreationExtras}
            12 -> {fragment.requireActivity().viewModelStore}
            else -> {fragment.requireActivity().defaultViewModelCreationExtras}
        }
    }
}
