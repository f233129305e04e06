/*
 * Fills the bus and cursor loader factory fields of AbstractInjectableListFragment, then passes
 * the object on to SherlockListFragment's member injector. attach must obtain all three bindings
 * from the linker before injectMembers uses them. getDependencies reports the same three as
 * member-injection dependencies.
 */
package com.aldevia.farpost2.view;

import com.actionbarsherlock.app.SherlockListFragment;
import com.squareup.otto.Bus;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

@SuppressWarnings("unchecked")
public final class AbstractInjectableListFragment$$InjectAdapter extends Binding<AbstractInjectableListFragment>
    implements MembersInjector<AbstractInjectableListFragment> {
  private Binding<Bus> bus;
  private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
  private Binding<SherlockListFragment> supertype;

  public AbstractInjectableListFragment$$InjectAdapter() {
    // Has only a "members/" key and no provide key, so it injects an existing list fragment rather
    // than creating one.
    super(null, "members/com.aldevia.farpost2.view.AbstractInjectableListFragment", false, AbstractInjectableListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AbstractInjectableListFragment.class);
    cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SQLiteCursorLoaderFactory", AbstractInjectableListFragment.class);
    // Requests the list superclass's member binding so that its injected fields are filled too.
    supertype = (Binding<SherlockListFragment>) linker.requestBinding("members/com.actionbarsherlock.app.SherlockListFragment", AbstractInjectableListFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(cursorLoaderFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractInjectableListFragment object) {
    // Sets this class's fields first, then delegates to the supertype for the rest.
    object.bus = bus.get();
    object.cursorLoaderFactory = cursorLoaderFactory.get();
    supertype.injectMembers(object);
  }

}
