/*
 * Runs a test screen where text typed into an input field is sent to VoiceViewModel, and the
 * model's inputEvent updates fill a list through MockItemAdapter. onCreate binds the views by
 * hand, then sets up the toolbar, list, observer, keyboard and submit button, and finally opens a
 * WebSocket from viewModel.connect() on the IO dispatcher. The connect coroutine and onDestroy
 * share webSocket and destroyed under a lock on the activity, so whichever of them runs second
 * closes the socket. sendMessage can be called from any thread and adds an Item on the main
 * thread.
 */
package ai.calvalia.voice.app.ui.mock

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ActivityChooseTargetBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.adapter.ItemType
import app.ui.adapter.MockItemAdapter
import app.ui.adapter.VoiceViewModel
import okhttp3.WebSocket

@StabilityInferred(parameters = 0)
class VoiceMockActivity : AppCompatActivity() {
  /**
   * Lazy, so ViewModelProvider is only asked once the activity is in use; it returns the same
   * VoiceViewModel across configuration changes.
   */
  private val viewModel: Lazy<VoiceViewModel> = lazy { ViewModelProvider(this)[VoiceViewModel::class.java] }
  internal lateinit var binding: ActivityChooseTargetBinding
  internal lateinit var adapter: MockItemAdapter
  /**
   * Assigned by the connect coroutine; reads and writes only happen while holding the activity's
   * lock, together with destroyed.
   */
  internal lateinit var webSocket: WebSocket
  /**
   * Set by onDestroy so that a connect that finishes late closes its socket at once.
   */
  private var destroyed = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val view = this.getLayoutInflater().inflate(2131492901, null, false)
    // Binds the layout by hand; the first required child that is missing is reported by its id
    var missingId = 2131296504
    // Returns null from the first failed lookup, and the elvis operator below turns that into the
    // exception.
    binding = run {
      val liveText = ViewBindings.findChildViewById<AppCompatEditText>(view, missingId) ?: return@run null
      missingId = 2131296505
      // This lookup only checks that the view exists; its result is not passed to the binding.
      ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run null
      // The inflated root must be a RelativeLayout, or this cast throws.
      val root = view as RelativeLayout
      missingId = 2131296771
      val districtList = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@run null
      missingId = 2131296813
      val locationTextView = ViewBindings.findChildViewById<AppCompatButton>(view, missingId) ?: return@run null
      missingId = 2131296899
      val regions = ViewBindings.findChildViewById<Toolbar>(view, missingId) ?: return@run null
      ActivityChooseTargetBinding(root, liveText, districtList, locationTextView, regions)
    } ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
    setContentView(binding.getRoot())
    setTitle("MockVoice")
    setSupportActionBar(binding.regions)
    val bar = this.getSupportActionBar()
    bar?.setDisplayHomeAsUpEnabled(true)
    adapter = MockItemAdapter(this.getApplicationContext())
    binding.districtList.setAdapter(adapter)
    binding.districtList.setLayoutManager(LinearLayoutManager(this))
    // The observer is bound to this activity's lifecycle, and each event replaces the adapter's
    // items.
    viewModel.value.inputEvent.observe(this) { adapter.updateItems(it); }
    binding.liveText.requestFocus()
    val mgr = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The flag value 1 is SHOW_IMPLICIT.
    mgr.showSoftInput(binding.liveText, 1)
    // Sends the field's current text; the field is not cleared.
    binding.locationTextView.setOnClickListener { viewModel.value.submitText(binding.liveText.getText().toString()); }
    this.lifecycleScope.launch(Dispatchers.IO) {
      val socket = viewModel.value.connect()
      // Storing the socket and reading destroyed in one locked step means onDestroy cannot slip in
      // between them.
      val closeNow = synchronized(this@VoiceMockActivity) { webSocket = socket; destroyed }
      // 1000 is the normal-closure code; this runs when onDestroy ran before connect returned.
      if (closeNow) socket.close(1000, null)
    }
  }
  override fun onDestroy() {
    super.onDestroy()
    // If connect has not returned yet, webSocket is uninitialized, and the coroutine closes the
    // socket later.
    val socket = synchronized(this) { destroyed = true; if (::webSocket.isInitialized) webSocket else null }
    socket?.close(1000, null)
  }
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.getItemId()
    return if (id == android.R.id.home) {
      onBackPressedDispatcher.onBackPressed()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  }
  fun sendMessage(text: String, type: ItemType) {
    // The adapter is changed on the main thread because it drives the RecyclerView.
    this.lifecycleScope.launch(Dispatchers.Main) { adapter.addItem(Item(text, type)); }
  }
}
