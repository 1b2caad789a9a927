package com.telsavel.android.libguidanceui.alert;

import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;

import java.util.List;

/**
 * Chooses the single traffic instruction to show. It returns null when nothing is left after
 * excluding the given categories.
 */
public abstract class TrafficEventFilter {
	/**
	 * applique un filtre personnalisé et retourne l'instruction à mettre en
	 * place dans l'IHM
	 * 
	 * @param eventInstructions
	 *            Liste d'instruction d'event à analyser
	 * @param excludingCategoryIds
	 * @return l'instruction à afficher dans l'ihm ou null.
	 */
	public abstract PrioritizedInformationInstruction filterTrafficEvent(List<PrioritizedInformationInstruction> eventInstructions, List<String> excludingCategoryIds);
}
