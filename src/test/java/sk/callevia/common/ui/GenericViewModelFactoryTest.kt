/*
 * Checks that GenericViewModelFactory builds view models from the arguments it is given, in two
 * call shapes. A null argument is passed through, and the view model is expected to turn it into
 * an empty block list. A single array is expected to be spread into the constructor's arguments
 * rather than passed as one argument.
 */
package sk.callevia.common.ui

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sk.callevia.common.data.callevia.model.OpeningHour
import sk.callevia.common.ui.fragment.viewmodel.OpeningHoursFragmentViewModel
import sk.callevia.common.ui.viewmodel.GenericViewModelFactory
import sk.callevia.common.ui.viewmodel.PoiGameActivityViewModel

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GenericViewModelFactoryTest {
    @Test
    fun buildsViewModelsFromNullAndArrayArguments() {
        val application = RuntimeEnvironment.getApplication()

        // PoiGameActivity passes null blocks when its extra is missing
        val game = ViewModelProvider(ViewModelStore(), GenericViewModelFactory(application, null))
            .get(PoiGameActivityViewModel::class.java)
        assertEquals(emptyList<Any>(), game.blocks.value)

        // a lone array is the argument list itself
        val hours = ViewModelProvider(ViewModelStore(), GenericViewModelFactory(arrayOf(application, emptyList<OpeningHour>())))
            .get(OpeningHoursFragmentViewModel::class.java)
        assertEquals(emptyList<OpeningHour>(), hours.openingHours.value)
    }
}
