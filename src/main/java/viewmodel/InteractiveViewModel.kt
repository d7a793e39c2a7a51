package viewmodel

import ai.calvalia.recorder.model.Interactive
import androidx.lifecycle.ViewModel

/** InteractiveDetailActivity's shared state: the interactive shown and the scene it came from. */
class InteractiveViewModel : ViewModel() {
    var interactive: Interactive? = null
    var scene: String = ""
}
