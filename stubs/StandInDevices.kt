// Stand-in for the devices that runs take place on. No device is attached to this program, so a
// target's steps are played on a timer: every step takes stepMs and passes, the caller hears of
// each step and of the end, and a run told to stop halts at once.
package app.ui.home

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StandInDevices(private val scope: CoroutineScope, private val stepMs: Long = 800L) {
    private val playing = mutableMapOf<String, Job>()

    /** Plays [steps] steps under [key]; [onEnd] hears true once all passed, false when stopped. */
    fun play(key: String, steps: Int, onStep: (Int) -> Unit, onEnd: (Boolean) -> Unit) {
        playing[key] = scope.launch {
            try {
                for (step in 1..steps) {
                    delay(stepMs)
                    onStep(step)
                }
            } catch (e: CancellationException) {
                onEnd(false)
                throw e
            }
            playing.remove(key)
            onEnd(true)
        }
    }

    fun stop(key: String) {
        playing.remove(key)?.cancel()
    }
}
