/*
 * Builds GamePlayActivity instances and fills their injected fields for the dependency graph.
 * attach looks up bindings by key string for the cursor loader factory, the reference data cache
 * and the members of the parent activity class. getDependencies reports those bindings to the
 * graph. get and injectMembers then read values from them, so attach must run first, because the
 * binding fields stay null until then.
 */
package com.aldevia.farpost2.view.play;

import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragmentActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GamePlayActivity$$InjectAdapter extends Binding<GamePlayActivity>
		implements Provider<GamePlayActivity>, MembersInjector<GamePlayActivity> {
	private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
	private Binding<ReferenceDataCache> referenceDataCache;
	private Binding<AbstractInjectableFragmentActivity> supertype;

	public GamePlayActivity$$InjectAdapter() {
		// The first key is used to provide instances and the second to inject members; false marks
		// the binding as not a singleton.
		super("com.aldevia.farpost2.view.play.GamePlayActivity", "members/com.aldevia.farpost2.view.play.GamePlayActivity", false,
				GamePlayActivity.class);
	}

	@Override
	public void attach(Linker linker) {
		cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SQLiteCursorLoaderFactory",
				GamePlayActivity.class);
		referenceDataCache = (Binding<ReferenceDataCache>) linker.requestBinding("com.aldevia.farpost2.view.play.ReferenceDataCache",
				GamePlayActivity.class);
		// Requests the parent class's members binding so that @Inject fields declared in
		// AbstractInjectableFragmentActivity are also filled.
		supertype = (Binding<AbstractInjectableFragmentActivity>) linker.requestBinding(
				"members/com.aldevia.farpost2.view.AbstractInjectableFragmentActivity", GamePlayActivity.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All three bindings go only into the members set, because get() uses the no-argument
		// constructor and needs no constructor dependencies.
		injectMembersBindings.add(cursorLoaderFactory);
		injectMembersBindings.add(referenceDataCache);
		injectMembersBindings.add(supertype);
	}

	@Override
	public GamePlayActivity get() {
		GamePlayActivity result = new GamePlayActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(GamePlayActivity object) {
		object.cursorLoaderFactory = cursorLoaderFactory.get();
		object.referenceDataCache = referenceDataCache.get();
		// The parent's fields are injected after this class's own two fields.
		supertype.injectMembers(object);
	}

}
