/*
 * Fills the cursor loader factory field of AbstractEditorFragment and then hands the same object
 * to the member injector of AbstractInjectableDialogFragment. attach must resolve both bindings
 * through the linker before injectMembers runs. getDependencies reports both of them as
 * member-injection dependencies.
 */
package com.aldevia.farpost2.view;

import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

@SuppressWarnings("unchecked")
public final class AbstractEditorFragment$$InjectAdapter extends Binding<AbstractEditorFragment>
    implements MembersInjector<AbstractEditorFragment> {
  private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
  private Binding<AbstractInjectableDialogFragment> supertype;

  public AbstractEditorFragment$$InjectAdapter() {
    // Passes no provide key, only the "members/" key, so this binding injects fields into an
    // existing instance rather than creating one.
    super(null, "members/com.aldevia.farpost2.view.AbstractEditorFragment", false, AbstractEditorFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SQLiteCursorLoaderFactory", AbstractEditorFragment.class);
    // Asks for the superclass's member binding, so that injection continues up the class
    // hierarchy.
    supertype = (Binding<AbstractInjectableDialogFragment>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableDialogFragment", AbstractEditorFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cursorLoaderFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(AbstractEditorFragment object) {
    object.cursorLoaderFactory = cursorLoaderFactory.get();
    // Sets this class's field first, then lets the supertype fill its own fields on the same
    // object.
    supertype.injectMembers(object);
  }

}
