/*
 * Immutable holder for one auto-diagnosis step's display data; as a data class it gets value
 * equality and copy.
 */
package com.orange.grd.diagnosis.common.autodiag

data class AutoDiagData(val duree: Int,
                        val etape: Int,
                        val infodiag: String,
                        val nbetape: Int,
                        val question: String,
                        val titre: String,
                        val type: Int,
                        val visuel: String)
