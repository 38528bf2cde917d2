/*
 * Toggles spoken playback of a text with a play/pause image button. The owner creates the engine
 * with initTextToSpeech before clicks can do anything, and ends it with shutdown. In between, each
 * click either speaks the current text, turned from HTML into plain text, or stops it. The
 * speaking flag and the icon always change together in setSpeaking: on click, on stop and when the
 * engine reports an utterance done or failed.
 */
package sk.callevia.common.ui.widget

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.text.HtmlCompat

/**
 * Reads its text aloud on a click and stops on the next click. The engine is created by
 * initTextToSpeech, and the owner must call shutdown when it is done with the button.
 */
class TextToSpeechButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = androidx.appcompat.R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    companion object {
        private const val UTTERANCE_ID = "sk.callevia.common.TextToSpeechButton"
    }

    private var textToSpeech: TextToSpeech? = null
    private var speaking = false

    /**
     * The text to read. It may hold HTML markup, which is not read out.
     */
    var text: String? = null

    init {
        setImageResource(android.R.drawable.ic_media_play)
        setOnClickListener {
            if (speaking) stop() else speak()
        }
    }

    /**
     * Creates the engine. The listener gets the engine's status, TextToSpeech.SUCCESS when it can
     * be used.
     */
    fun initTextToSpeech(listener: (status: Int) -> Unit) {
        // The application context keeps the engine from holding the screen's context; the engine
        // starts asynchronously and reports its status to the listener later.
        textToSpeech = TextToSpeech(context.applicationContext) { status ->
            listener(status)
        }.apply {
            setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {}

                override fun onDone(utteranceId: String?) {
                    // Progress callbacks may arrive on a background thread, so the flag and icon
                    // are changed through post on the view's thread.
                    post { setSpeaking(false) }
                }

                @Deprecated("Deprecated in Java")
                override fun onError(utteranceId: String?) {
                    post { setSpeaking(false) }
                }
            })
        }
    }

    private fun speak() {
        // Before initTextToSpeech or after shutdown a click does nothing.
        val engine = textToSpeech ?: return
        val plain = text?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString() }
        if (plain.isNullOrBlank()) return
        // QUEUE_FLUSH drops anything still queued; the icon turns to pause only when the engine
        // accepted the text.
        if (engine.speak(plain, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID) == TextToSpeech.SUCCESS) {
            setSpeaking(true)
        }
    }

    fun stop() {
        textToSpeech?.stop()
        setSpeaking(false)
    }

    fun shutdown() {
        textToSpeech?.shutdown()
        textToSpeech = null
        setSpeaking(false)
    }

    private fun setSpeaking(speaking: Boolean) {
        this.speaking = speaking
        setImageResource(if (speaking) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }
}
