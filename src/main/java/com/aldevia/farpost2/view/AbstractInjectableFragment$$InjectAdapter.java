/*
 * Fills the bus and cursor loader factory fields of AbstractInjectableFragment, then passes the
 * object to SherlockFragment's member injector. attach looks up all three bindings by key through
 * the linker. getDependencies lists them as member-injection dependencies, and injectMembers reads
 * each binding in turn.
 */
package com.aldevia.farpost2.view;

import com.actionbarsherlock.app.SherlockFragment;
import com.squareup.otto.Bus;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

@SuppressWarnings("unchecked")
public final class AbstractInjectableFragment$$InjectAdapter extends Binding<AbstractInjectableFragment>
    implements MembersInjector<AbstractInjectableFragment> {
  private Binding<Bus> bus;
  private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
  private Binding<SherlockFragment> supertype;

  public AbstractInjectableFragment$$InjectAdapter() {
    // Passes no provide key, only the "members/" key, so this binding injects an existing fragment
    // and never constructs one.
    super(null, "members/com.aldevia.farpost2.view.AbstractInjectableFragment", false, AbstractInjectableFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names; the requiredBy class is passed to the linker with each
    // request.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AbstractInjectableFragment.class);
    cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SQLiteCursorLoaderFactory", AbstractInjectableFragment.class);
    // Chains injection to the superclass through its member binding.
    supertype = (Binding<SherlockFragment>) linker.requestBinding("members/com.actionbarsherlock.app.SherlockFragment", AbstractInjectableFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(bus);
    injectMembersBindings.add(cursorLoaderFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractInjectableFragment object) {
    // The class's own fields are set before the supertype's, all on the same object.
    object.bus = bus.get();
    object.cursorLoaderFactory = cursorLoaderFactory.get();
    supertype.injectMembers(object);
  }

}
