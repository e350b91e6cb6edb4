/*
 * Runs the more-screen configuration against a fresh MoreScreenBuilder and turns its group and
 * item builders into MoreScreenGroup and MoreScreenItem lists, keeping their order. An item whose
 * own title or icon resource is 0 takes the one from its NavigationAction, and 0 is used when
 * there is no action either.
 */
package de.talnolor.app.menu;

import de.talnolor.data.more.MoreScreenGroup;
import de.talnolor.data.more.MoreScreenItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

@SuppressWarnings("unused")
public final class MoreScreenBuilderKt {

	/**
	 * Example: (0, 42) gives 42, (7, 42) gives 7 and (0, null) gives 0.
	 */
	public static final int firstNonZeroResId(int resId, Integer fallback) {
		if ((Integer) resId != 0) {
			return resId;
		} else return fallback != null ? fallback : 0;
	}

	public static final List<MoreScreenGroup> buildMoreScreenItems() {
		MoreScreenBuilder builder = new MoreScreenBuilder();

		// Fills the builder with groups and entries; the conversion below only reads them.
		MoreScreenConfigKt.moreScreen(builder);

		List<MoreScreenGroup> groups = toMoreScreenGroups(builder);
		return groups;
	}

	public static final List<MoreScreenGroup> toMoreScreenGroups(MoreScreenBuilder builder) {
		Iterable groupBuilders = (Iterable) builder.getGroups();
		// The list starts at the source's size when it is a Collection, otherwise at a capacity of
		// 10.
		Collection groups = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(groupBuilders, 10)));
		Iterator iterator = groupBuilders.iterator();

		while (iterator.hasNext()) {
			MoreScreenGroupBuilder groupBuilder = (MoreScreenGroupBuilder) iterator.next();
			MoreScreenGroup group = toMoreScreenGroup(groupBuilder);
			groups.add(group);
		}

		return (List) groups;
	}

	public static final MoreScreenGroup toMoreScreenGroup(MoreScreenGroupBuilder groupBuilder) {
		// The group title is copied as given, with no fallback.
		int title = groupBuilder.getTitle();
		Iterable itemBuilders = (Iterable) groupBuilder.getEntries();
		Collection items = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(itemBuilders, 10)));
		Iterator iterator = itemBuilders.iterator();

		while (iterator.hasNext()) {
			MoreScreenItemBuilder itemBuilder = (MoreScreenItemBuilder) iterator.next();
			MoreScreenItem item = toMoreScreenItem(itemBuilder);
			items.add(item);
		}

		return new MoreScreenGroup(title, (List) items);
	}

	public static final MoreScreenItem toMoreScreenItem(MoreScreenItemBuilder itemBuilder) {
		NavigationAction action = itemBuilder.getAction();
		int title = itemBuilder.getTitle();
		NavigationAction titleAction = itemBuilder.getAction();
		int icon = itemBuilder.getIcon();
		NavigationAction iconAction = itemBuilder.getAction();
		// Title and icon are resolved separately; e.g. title 0 with an action whose title is 5
		// gives 5, while the builder's description and app id are copied unchanged.
		MoreScreenItem result = new MoreScreenItem(action, firstNonZeroResId(title, titleAction != null ? titleAction.getTitle() : null), itemBuilder.getDescription(), firstNonZeroResId(icon, iconAction != null ? iconAction.getIcon() : null), itemBuilder.getAppId(), 0, false, 96, null);
		return result;
	}
}
