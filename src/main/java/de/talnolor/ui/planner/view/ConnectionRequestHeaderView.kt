/*
 * Builds the header of a connection request screen by inflating a compact or a standard layout,
 * chosen by app configuration, and looking up its start, target, via, option, time, swap and
 * search controls. A caller then attaches a ConnectionRequestViewModel through bindViewModel,
 * which ties the controls' text, tags and states to LiveData for a lifecycle, and a
 * ConnectionRequestActions handler through bindActions, which forwards clicks, searches, resets
 * and swipes. The three constructors repeat the same inflate, lookup and setup steps, so a change
 * to one must be mirrored in the other two. Controls are held as nullable references and are
 * skipped when the inflated layout lacks them.
 */
package de.talnolor.ui.planner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.ui.bindDescriptionText
import de.talnolor.ui.bindSwipeEnabled
import de.talnolor.ui.draganddrop.view.RequestInputField
import de.talnolor.ui.planner.ConnectionRequestActions
import de.talnolor.ui.planner.viewmodel.ConnectionRequestViewModel
import de.talnolor.ui.view.AbAnIconView
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.livedata.bindActivated
import de.talnolor.utils.livedata.bindDescriptionResource
import de.talnolor.utils.livedata.bindDisabled
import de.talnolor.utils.livedata.bindFocussed
import de.talnolor.utils.livedata.bindSelected
import de.talnolor.utils.livedata.bindTag
import de.talnolor.utils.livedata.bindTextResource
import de.talnolor.utils.livedata.bindVisibleOrGone
import de.talnolor.utils.setVisible

class ConnectionRequestHeaderView : LinearLayout {

    /**
     * These flags are read from AppConfig once per instance. Kotlin runs property initializers
     * before any secondary constructor body, so the constructors can already branch on them.
     */
    private val compactStyle = AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", false);
    private val disableOptions = AppConfig.getInstance().getBoolean("DISABLE_CONNECTION_REQUEST_OPTIONS", false);
    /**
     * Defaults to true when the key is not configured, unlike the two flags above, which default
     * to false.
     */
    private val startAtCurrentPosition = AppConfig.getInstance().getBoolean("REQUEST_START_CURRENT_POS", true);
    private val searchMethod: MainConfig.SearchMethod = AppConfig.getInstance().searchMethod;

    /**
     * Each reference is nullable because findViewById returns null when the chosen layout has no
     * view with that id.
     */
    private val startInput : RequestInputField?
    private val targetInput : RequestInputField?
    private val viaDescriptionText : TextView?
    private val abAnIcon : AbAnIconView?
    private val startDivider : View?
    private val targetDivider : View?
    private val currentPositionButton : ImageButton?
    private val swapButton : ImageButton?
    private val datetimeNowButton : TextView?
    private val unusedTextView : TextView?
    private val searchButton : OnlineOfflineSearchButton?
    private val optionsChipsIndicator : OptionDescriptionView?
    private val optionsTimeButton : View?
    private val optionsViaButton: TextView?
    private val optionsViaOrMoreButton: Button?

    constructor(context: Context)  : super(context) {
        // The orientation and the full-width, wrap-height params are set in code, so the inflated
        // children stack vertically whatever the XML parent declares.
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if (compactStyle) {
            // With force set to true, the compact style overrides matching attributes in the
            // context's theme. This must happen before the inflate below so that the compact
            // layout's views resolve those attributes.
            context.theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header, this, true)
        }

        // find views
        val optionsButtonStub : ViewStub? = findViewById(R.id.button_options)
        // The options button exists only when the layout contains the stub and options are not
        // disabled. Otherwise the field stays null, and both binding methods skip it.
        optionsViaOrMoreButton = if (optionsButtonStub == null || disableOptions) null else {
            optionsButtonStub.layoutResource = R.layout.haf_view_imagebutton_options
            // ViewStub.inflate replaces the stub in the hierarchy and returns the inflated root.
            // That root must be a Button, or the cast below throws a ClassCastException.
            val button = optionsButtonStub.inflate()
            button as Button
        }
        unusedTextView = null

        // In every constructor, these lookups run after the layout has been inflated into this
        // view, because before that there are no children to find.
        startInput = findViewById(R.id.input_start)
        targetInput = findViewById(R.id.input_target)
        viaDescriptionText = findViewById(R.id.text_via_description)
        abAnIcon = findViewById(R.id.aban_icon)
        startDivider = findViewById(R.id.input_start_divider)
        targetDivider = findViewById(R.id.input_target_divider)
        currentPositionButton = findViewById(R.id.button_current_position)
        swapButton = findViewById(R.id.button_switch_direction)
        datetimeNowButton = findViewById(R.id.button_now)
        searchButton = findViewById(R.id.button_search)
        optionsChipsIndicator = findViewById(R.id.options_description)
        optionsTimeButton = findViewById(R.id.button_datetime)
        optionsViaButton = findViewById(R.id.button_via)

        // setup
        GraphicUtils.invalidateVectorCache(currentPositionButton)
        // The reset button of the options description starts hidden, but its click listener is
        // still wired in bindActions.
        optionsChipsIndicator?.setResetButtonVisibility(LinearLayout.GONE)

        // The button is hidden with INVISIBLE rather than GONE, so it keeps its space in the
        // layout. This happens for offline search, or when starting at the current position is
        // turned off.
        if (searchMethod == MainConfig.SearchMethod.OFFLINE || !startAtCurrentPosition)
            currentPositionButton?.visibility = View.INVISIBLE

        // The via button's visibility follows a config value read once here. The via description's
        // click listener in bindActions reads the same value again on each click.
        optionsViaButton.setVisible(AppConfig.getInstance2().isViaButtonConnectionRequest)

    }

    /**
     * This constructor repeats the first one step for step. It also passes the XML attributes to
     * LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if (compactStyle) {
            context.theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header, this, true)
        }

        // find views
        val optionsButtonStub : ViewStub? = findViewById(R.id.button_options)
        optionsViaOrMoreButton = if (optionsButtonStub == null || disableOptions) null else {
            optionsButtonStub.layoutResource = R.layout.haf_view_imagebutton_options
            val button = optionsButtonStub.inflate()
            button as Button
        }
        unusedTextView = null

        startInput = findViewById(R.id.input_start)
        targetInput = findViewById(R.id.input_target)
        viaDescriptionText = findViewById(R.id.text_via_description)
        abAnIcon = findViewById(R.id.aban_icon)
        startDivider = findViewById(R.id.input_start_divider)
        targetDivider = findViewById(R.id.input_target_divider)
        currentPositionButton = findViewById(R.id.button_current_position)
        swapButton = findViewById(R.id.button_switch_direction)
        datetimeNowButton = findViewById(R.id.button_now)
        searchButton = findViewById(R.id.button_search)
        optionsChipsIndicator = findViewById(R.id.options_description)
        optionsTimeButton = findViewById(R.id.button_datetime)
        optionsViaButton = findViewById(R.id.button_via)

        // setup
        GraphicUtils.invalidateVectorCache(currentPositionButton)
        optionsChipsIndicator?.setResetButtonVisibility(LinearLayout.GONE)

        if (searchMethod == MainConfig.SearchMethod.OFFLINE || !startAtCurrentPosition)
            currentPositionButton?.visibility = View.INVISIBLE

        optionsViaButton.setVisible(AppConfig.getInstance2().isViaButtonConnectionRequest)
    }

    /**
     * This constructor repeats the same steps again. It also forwards the default style attribute
     * to LinearLayout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if (compactStyle) {
            context.theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header_compact, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.haf_view_connection_request_header, this, true)
        }

        // find views
        val optionsButtonStub : ViewStub? = findViewById(R.id.button_options)
        optionsViaOrMoreButton = if (optionsButtonStub == null || disableOptions) null else {
            optionsButtonStub.layoutResource = R.layout.haf_view_imagebutton_options
            val button = optionsButtonStub.inflate()
            button as Button
        }
        unusedTextView = null

        startInput = findViewById(R.id.input_start)
        targetInput = findViewById(R.id.input_target)
        viaDescriptionText = findViewById(R.id.text_via_description)
        abAnIcon = findViewById(R.id.aban_icon)
        startDivider = findViewById(R.id.input_start_divider)
        targetDivider = findViewById(R.id.input_target_divider)
        currentPositionButton = findViewById(R.id.button_current_position)
        swapButton = findViewById(R.id.button_switch_direction)
        datetimeNowButton = findViewById(R.id.button_now)
        searchButton = findViewById(R.id.button_search)
        optionsChipsIndicator = findViewById(R.id.options_description)
        optionsTimeButton = findViewById(R.id.button_datetime)
        optionsViaButton = findViewById(R.id.button_via)

        // setup
        GraphicUtils.invalidateVectorCache(currentPositionButton)
        optionsChipsIndicator?.setResetButtonVisibility(LinearLayout.GONE)

        if (searchMethod == MainConfig.SearchMethod.OFFLINE || !startAtCurrentPosition)
            currentPositionButton?.visibility = View.INVISIBLE

        optionsViaButton.setVisible(AppConfig.getInstance2().isViaButtonConnectionRequest)
    }

    /**
     * Each binding observes a LiveData from the model for lifecycleOwner, so the updates stop when
     * that owner is destroyed. Calling this again registers a second set of observers.
     */
    fun bindViewModel(model: ConnectionRequestViewModel, lifecycleOwner: LifecycleOwner) {
        startInput?.let { startInput ->
            model.getFromTitle().observe(lifecycleOwner) { startInput.text = it }
            // The start location is kept as the view's tag, and its text comes from the title
            // LiveData just above.
            startInput.bindTag(lifecycleOwner, model.getFromLocation())
            startInput.bindDescriptionResource(lifecycleOwner, model.getFromText())
            startInput.bindSelected(lifecycleOwner, model.getEditable())
            startInput.bindFocussed(lifecycleOwner, model.getSwapEnabled())
            // This line and the other getLoading bindings below disable every interactive control
            // while the model reports loading.
            startInput.bindDisabled(lifecycleOwner, model.getLoading())
        }
        startDivider?.let {startDivider ->
            startDivider.bindSelected(lifecycleOwner, model.getEditable())
        }
        viaDescriptionText?.let { viaDescription ->
            viaDescription.bindTextResource(lifecycleOwner, model.getViaText())
            viaDescription.bindVisibleOrGone(lifecycleOwner, model.getHasViaText())
        }
        // Whenever hasViaText emits, the icon is given the via description view as its anchor. The
        // emitted value is ignored, and the list holds null if that view was not found.
        abAnIcon?.let { abAnIcon ->
            model.getHasViaText().observe(lifecycleOwner) {
                abAnIcon.setViaAnchorViews(listOf(viaDescriptionText))
            }
        }
        targetInput?.let { targetInput ->
            model.getToTitle().observe(lifecycleOwner) { targetInput.text = it }
            targetInput.bindTag(lifecycleOwner, model.getToLocation())
            targetInput.bindDescriptionResource(lifecycleOwner, model.getToText())
            // The start input follows editable while the target follows getFromEnabled() (true while not editable). Each divider
            // below mirrors the selected state of its own input.
            targetInput.bindSelected(lifecycleOwner, model.getFromEnabled())
            targetInput.bindFocussed(lifecycleOwner, model.getViaEnabled())
            targetInput.bindDisabled(lifecycleOwner, model.getLoading())
        }
        targetDivider?.let {targetDivider ->
            targetDivider.bindSelected(lifecycleOwner, model.getFromEnabled())
        }
        currentPositionButton?.let { currentPositionButton ->
            currentPositionButton.bindDisabled(lifecycleOwner, model.getLoading())
            // The current position LiveData is stored as the button's tag rather than shown as
            // text.
            currentPositionButton.bindTag(lifecycleOwner, model.getCurrentPosition())
        }
        swapButton?.let { swapButton ->
            swapButton.bindDisabled(lifecycleOwner, model.getLoading())
            // The swap button is shown only while getNoVias is true, and it is removed from the
            // layout with GONE otherwise.
            swapButton.bindVisibleOrGone(lifecycleOwner, model.getNoVias())
        }
        datetimeNowButton?.let { now ->
            now.bindDisabled(lifecycleOwner, model.getLoading())
            now.bindVisibleOrGone(lifecycleOwner, model.getNowButtonVisible())
        }
        unusedTextView?.let { directionButton ->
            directionButton.bindDisabled(lifecycleOwner, model.getLoading())
        }
        optionsViaOrMoreButton?.let { optionsButton ->
            optionsButton.bindDisabled(lifecycleOwner, model.getLoading())
            // The options button is marked activated while the model reports options, and its
            // description comes from getOptionsText.
            optionsButton.bindActivated(lifecycleOwner, model.getHasOptions())
            optionsButton.bindDescriptionResource(lifecycleOwner, model.getOptionsText())
        }
        searchButton?.let { searchButton ->
            searchButton.bindDisabled(lifecycleOwner, model.getLoading())
            // The search button stays visible while getProgressVisible emits true.
            searchButton.bindVisibleOrGone(lifecycleOwner, model.getProgressVisible())
        }
        optionsChipsIndicator?.let { optionsChipsIndicator ->
            optionsChipsIndicator.bindDescriptionText(lifecycleOwner, model.getOptionsDescription2())
            optionsChipsIndicator.bindVisibleOrGone(lifecycleOwner, model.getExtendedOptions())
            // Swiping the options description is allowed only while getSwipeToDelete is true. The
            // swipe itself is handled by the listener set in bindActions.
            optionsChipsIndicator.bindSwipeEnabled(lifecycleOwner, model.getSwipeToDelete())
        }
        optionsTimeButton?.let { optionsTimeButton ->
            optionsTimeButton.bindFocussed(lifecycleOwner, model.isDateSet)
            optionsTimeButton.bindDisabled(lifecycleOwner, model.getLoading())
        }
    }

    /**
     * Forwards clicks, searches, resets and swipes of the header's views to the given handler.
     */
    fun bindActions(handler: ConnectionRequestActions) {
        // The activated flag from the search button is handed to requestStart unchanged.
        searchButton?.setOnSearchListener { _, activated -> handler.requestStart(activated) }

        startInput?.setOnClickListener { handler.startOriginSelection() }
        targetInput?.setOnClickListener { handler.startDestinationSelection() }
        currentPositionButton?.setOnClickListener { handler.onCurrentPositionPressed() }
        swapButton?.setOnClickListener { handler.onSwitchDirectionsPressed() }
        datetimeNowButton?.setOnClickListener { handler.onNowPressed() }

        optionsViaButton?.setOnClickListener { handler.openViaScreen() }

        // One listener instance is shared by the views below that open the options dialog.
        val openOptionsDialogClickListener = View.OnClickListener { handler.onOptionsPressed() }

        // The config check runs at click time, not at bind time, so clicking the via description
        // opens the via screen or the options dialog depending on the config value at that moment.
        val openViaOrOptionsClickListener = View.OnClickListener {
            if (AppConfig.getInstance2().isViaButtonConnectionRequest) {
                handler.openViaScreen()
            } else {
                handler.onOptionsPressed()
            }
        }

        unusedTextView?.setOnClickListener(openOptionsDialogClickListener)
        viaDescriptionText?.setOnClickListener(openViaOrOptionsClickListener)
        optionsViaOrMoreButton?.setOnClickListener(openOptionsDialogClickListener)
        optionsChipsIndicator?.setOnClickListener(openOptionsDialogClickListener)

        // A reset click calls onResetPressed, and a swipe on the same view calls onDeletePressed.
        optionsChipsIndicator?.setResetClickListener {
            handler.onResetPressed()
        }
        optionsChipsIndicator?.setOnSwipeListener {
            handler.onDeletePressed()
        }
    }

    /**
     * This only delegates to bindActions, so calling both attaches the handler twice, with the
     * later listeners replacing the earlier ones.
     */
    fun setActions(actions: ConnectionRequestActions) {
        bindActions(actions)
    }

    /**
     * This only delegates to bindViewModel, so calling both registers every observer twice.
     */
    fun setViewModel(viewModel: ConnectionRequestViewModel, owner: LifecycleOwner) {
        bindViewModel(viewModel, owner)
    }
}
