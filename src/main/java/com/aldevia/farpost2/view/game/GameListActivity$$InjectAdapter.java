/*
 * Supplies GameListActivity objects to Dagger's object graph and fills their injected fields. The
 * linker calls attach first to resolve bindings for the two loader factories and for the members
 * of AbstractInjectableMultiPaneFragmentActivity. get and injectMembers read those bindings, so
 * they only work after attach. Each injection sets both factory fields and then passes the same
 * object to the supertype binding so that its inherited fields are filled too.
 */
package com.aldevia.farpost2.view.game;

import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableMultiPaneFragmentActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GameListActivity$$InjectAdapter extends Binding<GameListActivity> implements Provider<GameListActivity>, MembersInjector<GameListActivity> {
  private Binding<SharedPreferencesLoaderFactory> preferencesLoaderFactory;
  private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
  private Binding<AbstractInjectableMultiPaneFragmentActivity> supertype;

  public GameListActivity$$InjectAdapter() {
    // The first key names the type this binding provides and the second its members-injection key;
    // false marks it as not a singleton, so each get builds a new activity.
    super("com.aldevia.farpost2.view.game.GameListActivity", "members/com.aldevia.farpost2.view.game.GameListActivity", false, GameListActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    preferencesLoaderFactory = (Binding<SharedPreferencesLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SharedPreferencesLoaderFactory", GameListActivity.class);
    cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SQLiteCursorLoaderFactory", GameListActivity.class);
    // Requested under the members/ key, so this binding only injects the superclass's fields on an
    // existing object and never constructs one.
    supertype = (Binding<AbstractInjectableMultiPaneFragmentActivity>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableMultiPaneFragmentActivity", GameListActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members set because they are used only when fields are injected, not
    // by a constructor.
    injectMembersBindings.add(preferencesLoaderFactory);
    injectMembersBindings.add(cursorLoaderFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GameListActivity get() {
    GameListActivity result = new GameListActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GameListActivity object) {
    object.preferencesLoaderFactory = preferencesLoaderFactory.get();
    object.cursorLoaderFactory = cursorLoaderFactory.get();
    // The superclass binding runs last, after this class's own fields are assigned.
    supertype.injectMembers(object);
  }

}
