/*
 * Maps an image name to a drawable resource that depends on the connected box's form factor. Any
 * unknown model or image name gives 0.
 */
package com.orange.mylivebox.fr.gui.diagnosis.autodiag

import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.R

class AutoDiagMessageFragment : AbstractAutoDiagMessageFragment() {

    override fun convertImageNameToResourceId(imageName: String): Int {
        // A null livebox or form factor falls to the else branch, so every name yields 0.
        return when (connectivity.livebox?.formFactor) {
            LiveboxFormFactor.FORMFACTOR_MIB4 -> {
                when (imageName) {
                    "branchement_FIBRE_ONT" -> R.drawable.lb4_branchement_fibre_ont
                    "branchement_FIBRE_SFP" -> R.drawable.lb4_branchement_fibre_sfp
                    "branchement_DSL" -> R.drawable.lb4_branchement_dsl
                    "branchement_TEL" -> R.drawable.lb4_branchement_tel
                    else -> 0
                }
            }
            // The LB5 set has no DSL or SFP image and adds a plain fibre one, so "branchement_DSL"
            // gives 0 here.
            LiveboxFormFactor.FORMFACTOR_LB5 -> {
                when (imageName) {
                    "branchement_FIBRE_ONT" -> R.drawable.lb5_branchement_fibre_ont
                    "branchement_TEL" -> R.drawable.lb5_branchement_tel
                    "branchement_FIBRE" -> R.drawable.lb5_branchement_fibre
                    else -> 0
                }
            }
            else -> 0
        }
    }

}
