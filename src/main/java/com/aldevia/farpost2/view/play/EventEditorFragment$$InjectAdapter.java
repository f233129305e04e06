/*
 * Wires Dagger's object graph into EventEditorFragment. attach looks up the two bindings it needs,
 * get builds a fragment with the no-argument constructor, and injectMembers sets the fragment's
 * reference-data cache before handing the object to the parent dialog fragment's member injector.
 * attach must run before get or injectMembers, because both binding fields stay null until then.
 */
package com.aldevia.farpost2.view.play;

import com.aldevia.farpost2.view.AbstractInjectableDialogFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Generated class to inject dependencies for {@link com.aldevia.farpost2.view.play.EventEditorFragment}
 *
 */
public final class EventEditorFragment$$InjectAdapter extends Binding<EventEditorFragment> implements Provider<EventEditorFragment>, MembersInjector<EventEditorFragment> {
  private Binding<ReferenceDataCache> referenceDataCache;
  private Binding<AbstractInjectableDialogFragment> supertype;

  public EventEditorFragment$$InjectAdapter() {
    // The fragment is registered under its plain type key and its members key; the false flag
    // means each get makes a new fragment rather than sharing one instance.
    super("com.aldevia.farpost2.view.play.EventEditorFragment", "members/com.aldevia.farpost2.view.play.EventEditorFragment", false, EventEditorFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    referenceDataCache = (Binding<ReferenceDataCache>) linker.requestBinding("com.aldevia.farpost2.view.play.ReferenceDataCache", EventEditorFragment.class);
    supertype = (Binding<AbstractInjectableDialogFragment>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableDialogFragment", EventEditorFragment.class, false, true);
  }

  /**
   * Used internally to obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into the members set only, because the fragment is built with a no-argument
    // constructor and takes nothing through it.
    injectMembersBindings.add(referenceDataCache);
    injectMembersBindings.add(supertype);
  }

  @Override
  public EventEditorFragment get() {
    EventEditorFragment result = new EventEditorFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EventEditorFragment object) {
    object.referenceDataCache = referenceDataCache.get();
    // Delegating to the parent's injector fills the fields declared on
    // AbstractInjectableDialogFragment, which this adapter does not set itself.
    supertype.injectMembers(object);
  }

}
