/*
 * Renders the events screen: a header with the selected date and group, and below it the event
 * list with its loading and error states. EventsOverview reads the view model's LiveData as
 * Compose state and passes plain values down to EventListContainer. User actions flow back up
 * through callbacks: a picked date goes to setDate, and a chosen group's id, or null for all
 * events, goes to setFilter. The only local state is whether the group drop-down is open. The
 * drop-down is drawn as an overlay on top of the list area.
 */
package de.talnolor.events.compose

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.toggleableState
import androidx.compose.ui.state.ToggleableState
import de.talnolor.android.R
import de.talnolor.app.ViewNavigation
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Event2
import de.talnolor.data.request.ErrorInfo
import de.talnolor.data.request.events.EventGroup
import de.talnolor.events.EventDetailScreen
import de.talnolor.events.EventViewModel
import de.talnolor.style.TalnolorTheme
import de.talnolor.tracking.Webbug
import de.talnolor.ui.DatePickerDialog
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.EventResourceProvider
import de.talnolor.utils.StringUtils

/**
 * Stateless apart from the picker's open flag, which lives in remember. The flag survives
 * recomposition but not a configuration change.
 */
@Composable
private fun EventListContainer(
    provider: EventResourceProvider,
    date: DateTimeValue?,
    selectedGroupId: String?,
    events: List<Event2>?,
    isLoading: Boolean?,
    errorInfo: ErrorInfo?,
    onItemSelected: (Event2) -> Unit,
    onDateSelected: (DateTimeValue) -> Unit,
    onGroupSelected: (EventGroup?) -> Unit,
) {
    var isCategoryPickerExpanded by remember { mutableStateOf(false) }
    val groups by provider.groups.observeAsState()

    Column {
        // Read here during composition because the date-press lambda runs later as a click
        // handler, where LocalContext.current cannot be read.
        val context = LocalContext.current
        // A null date is shown as the "today" label, so the header always has a title.
        val selectedOption = date?.let { StringUtils.getNiceDate(LocalContext.current, it) }
            ?: stringResource(id = R.string.haf_date_today)
        // Resolves the selected id against the provider's groups. The result stays null while
        // groups are not yet loaded or when no id matches, and the header then shows the "all
        // events" label.
        val group: EventGroup? = groups?.firstOrNull { it.id == selectedGroupId }
        Header(
            title = selectedOption,
            resolvedGroup = group,
            isCategoryPickerExpanded = isCategoryPickerExpanded,
            onPickerPressed = {
                Webbug.trackEvent("events-categorypicker-pressed")
                isCategoryPickerExpanded = !isCategoryPickerExpanded
            },
            onDatePressed = {
                showDatePicker(context = context, date) { date -> onDateSelected(date) }
            }
        )

        // Events list with loading and error state; the group picker overlays it
        Box(
            modifier = Modifier.fillMaxWidth()
                .defaultMinSize(minHeight = TalnolorTheme.dimensions.minItemHeight),
            contentAlignment = Alignment.Center
        ) {
            // Loading wins over error: if isLoading is true and errorInfo is also set, only the
            // spinner appears. A null isLoading counts as not loading.
            when {
                isLoading == true -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.TopCenter)
                            .padding(top = TalnolorTheme.dimensions.spaceM)
                    )
                }
                errorInfo != null -> {
                    Text(
                        text = getErrorText(LocalContext.current, provider, errorInfo),
                    )
                }
            }
            // Drawn independently of the loading and error branches, so a non-null list shares the
            // Box with the spinner or error text.
            if (events != null)
                EventsList(events, provider, onItemSelected)

            // Emitted last in the Box so the scrim and menu cover the header-less list area
            // beneath it.
            if (isCategoryPickerExpanded) {
                GroupsDropDown(
                    resources = provider,
                    groups = groups,
                    selectedGroup = group,
                    onDismiss = { isCategoryPickerExpanded = false },
                    onItemPressed = { group ->
                        isCategoryPickerExpanded = false
                        onGroupSelected(group)
                    }
                )
            }
        }
    }
}

/**
 * Entry point that connects the view model to the UI. Every LiveData is observed with
 * observeAsState, so each value is null until its first emission.
 */
@Composable
internal fun EventsOverview(
    eventViewModel: EventViewModel,
    eventResourceProvider: EventResourceProvider,
    activity: ComponentActivity,
    viewNavigation: ViewNavigation
) {
    Surface {
        Box {
            val date by eventViewModel.date.observeAsState()
            // filterText holds a group id, matched against EventGroup.id in EventListContainer.
            val selectedGroupId by eventViewModel.filterText.observeAsState()
            val events by eventViewModel.events.observeAsState()
            val isLoading by eventViewModel.isLoading.observeAsState()
            val errorInfo by eventViewModel.visibleError.observeAsState()

            // Row taps open the detail screen. Group choices are tracked and then stored as an id,
            // with null meaning all events.
            EventListContainer(
                provider = eventResourceProvider,
                date = date,
                selectedGroupId = selectedGroupId,
                events = events,
                isLoading = isLoading,
                errorInfo = errorInfo,
                onItemSelected = { EventDetailScreen.show(activity, viewNavigation, it) },
                onDateSelected = { eventViewModel.setDate(activity, it) },
                onGroupSelected = {
                    Webbug.trackEvent("events-category-selected")
                    eventViewModel.setFilter(it?.id)
                },
            )
        }
    }
}

/**
 * Full-size scrim with the menu column at its top. Tapping the scrim calls onDismiss, and choosing
 * an entry calls onItemPressed, which the caller also uses to close the picker.
 */
@Composable
private fun GroupsDropDown(
    resources: EventResourceProvider,
    groups: Collection<EventGroup>?,
    selectedGroup: EventGroup?,
    onDismiss: () -> Unit,
    onItemPressed: (EventGroup?) -> Unit,
) {
    // When groups is null nothing is emitted, not even the "all events" entry. toList gives the
    // index access that forEachIndexed and lastIndex need on a plain Collection.
    groups?.toList()?.let { list ->
        Box(modifier = Modifier.background(TalnolorTheme.colors.scrim)
            .fillMaxSize().clickable { onDismiss() }) {
            Column(modifier = Modifier.fillMaxWidth()
                .background(color = TalnolorTheme.colors.background)) {
                val allEvents = stringResource(R.string.haf_all_events)
                // Fixed first entry that reports null, and it is marked selected exactly when no
                // group is resolved.
                GroupsDropDownItem(
                    name = allEvents,
                    resId = painterResource(id = R.drawable.haf_filter_event_other),
                    description = allEvents,
                    selected = selectedGroup == null,
                    onClicked = { onItemPressed(null) })
                Divider(startIndent = TalnolorTheme.dimensions.spaceL)
                // Each group's accessible name comes from a formatted string resource, while the
                // visible text is the bare group name. Selection is decided by EventGroup equality
                // with the resolved group.
                list.forEachIndexed { index, group ->
                    GroupsDropDownItem(
                        name = stringResource(R.string.haf_descr_events_category, group.name),
                        resId = painterResource(id = resources.getFilterIconResId(group)),
                        description = group.name,
                        selected = selectedGroup == group,
                        onClicked = { onItemPressed(group) })
                    // Dividers go only between entries: with three groups they follow indices 0
                    // and 1, not 2. A divider after the fixed entry is always drawn.
                    if (index < list.lastIndex) Divider(startIndent = TalnolorTheme.dimensions.spaceL)
                }
            }
        }
    }
}

/**
 * One selectable row. clearAndSetSemantics replaces the children's semantics, so accessibility
 * services read just name, the radio-button role and the on/off state, never the icons or the
 * visible description.
 */
@Composable
private fun GroupsDropDownItem(
    name: String,
    resId: Painter,
    description: String,
    selected: Boolean,
    onClicked: () -> Unit,
) {
    Row(modifier = Modifier.semantics(mergeDescendants = true) {}
        .clearAndSetSemantics {
            role = Role.RadioButton
            contentDescription = name
            toggleableState = ToggleableState(selected)
        }
        .fillMaxWidth()
        .clickable { onClicked() }
        .padding(horizontal = TalnolorTheme.dimensions.spaceL)
        .defaultMinSize(minHeight = TalnolorTheme.dimensions.minItemHeight)) {
        // Shared by the icons and the text so that everything is centred vertically in the row.
        val iconModifier = Modifier.align(Alignment.CenterVertically)
        val spacerModifier = Modifier.width(TalnolorTheme.dimensions.spaceL)
        Image(painter = resId, contentDescription = null, modifier = iconModifier)
        Spacer(modifier = spacerModifier)
        // weight(1f) takes the remaining width, which pushes the optional check mark to the row's
        // end edge.
        Text(text = description, modifier = iconModifier.weight(1f),
            color = TalnolorTheme.colors.onSurface)
        Spacer(modifier = spacerModifier)
        // The check mark appears only on the selected entry. Unselected rows leave that space
        // empty after the trailing spacer.
        if (selected)
            Image(painter = painterResource(id = R.drawable.haf_event_check),
            contentDescription = null, modifier = iconModifier)
    }
}

/**
 * Two tappable regions side by side. The date region takes all leftover width via weight(1f), and
 * the group region keeps its natural width on the right. Each region is merged into one button for
 * accessibility with a description built from its text.
 */
@Composable
private fun Header(
    title: String,
    resolvedGroup: EventGroup?,
    isCategoryPickerExpanded: Boolean,
    onPickerPressed: () -> Unit,
    onDatePressed: () -> Unit,
) {
    // Provides onSurface as content color so the Icons inside are tinted to match the text.
    CompositionLocalProvider(LocalContentColor provides TalnolorTheme.colors.onSurface) {
        Row(
            modifier = Modifier.background(color = TalnolorTheme.colors.surface)
        ) {
            val iconModifier = Modifier.padding(TalnolorTheme.dimensions.spaceM)
            val textModifier = Modifier.align(Alignment.CenterVertically)
            val dateDescription = stringResource(R.string.haf_descr_events_date, title)
            Row(
                modifier = Modifier.weight(1f)
                    .semantics(mergeDescendants = true) {}
                    .clearAndSetSemantics {
                        role = Role.Button
                        contentDescription = dateDescription
                    }
                    .clickable { onDatePressed() }
            ) {
                Icon(painter = painterResource(id = R.drawable.haf_event_filter_date),
                    contentDescription = null,
                    modifier = iconModifier)
                HeaderText(
                    modifier = textModifier,
                    text = title
                )
            }
            // A null group shows the "all events" label, the same string used for the drop-down's
            // first entry.
            val groupName = resolvedGroup?.name ?: stringResource(R.string.haf_all_events)
            val filterDescription = stringResource(R.string.haf_descr_events_filter, groupName)
            Row(modifier = Modifier.semantics(mergeDescendants = true) {}
                .clearAndSetSemantics {
                    role = Role.Button
                    contentDescription = filterDescription
                }
                .clickable { onPickerPressed() }) {
                HeaderText(
                    modifier = textModifier,
                    text = groupName
                )
                // The arrow flips between collapse and expand to mirror the drop-down's open
                // state.
                Icon(painter = painterResource(id = if (isCategoryPickerExpanded) R.drawable.haf_ic_events_collapse_inv else R.drawable.haf_ic_events_expand_inv),
                    contentDescription = null,
                    modifier = iconModifier)
            }
        }
    }
}

/**
 * Applies the theme's titleMedium style so both header labels look the same.
 */
@Composable
private fun HeaderText(
    modifier: Modifier = Modifier,
    text: String,
) {
    Text(
        text = text,
        modifier = modifier,
        style = TalnolorTheme.typography.titleMedium,
    )
}

/**
 * Any error code other than RESPONSE_EMPTY is formatted by ErrorMessageFormatter. An empty
 * response gets a plain "no events" message when the provider has no groups, or a message blaming
 * restrictions when groups exist. The groups value is read once at call time, not observed.
 */
private fun getErrorText(context: Context, provider: EventResourceProvider, errorInfo: ErrorInfo): String =
    if (errorInfo.errorCode != ErrorInfo.ErrorCode.RESPONSE_EMPTY) {
        ErrorMessageFormatter.formatErrorForOutput(context, errorInfo).toString()
    } else if (provider.groups.value.isNullOrEmpty()) {
        context.getString(R.string.haf_no_event_found)
    } else {
        context.getString(R.string.haf_no_event_found_due_to_restrictions)
    }

/**
 * Logs the opening, then shows the dialog preset to the current date, which may be null. The
 * picked date is forwarded with a non-null assertion.
 */
private fun showDatePicker(context: Context, date: DateTimeValue?, onDatePicked: (DateTimeValue) -> Unit) {
    Webbug.trackEvent("datepicker-opened")
    DatePickerDialog(context, { pickedDate, _ -> onDatePicked(pickedDate!!) }, date, true).show()
}
