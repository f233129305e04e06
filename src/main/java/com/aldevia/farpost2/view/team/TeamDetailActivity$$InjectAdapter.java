package com.aldevia.farpost2.view.team;

import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragmentActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from {@link javax.inject.Provider} and {@link dagger.MembersInjector} to {@link com.aldevia.farpost2.view.team.TeamDetailActivity}.
 */
public final class TeamDetailActivity$$InjectAdapter extends Binding<TeamDetailActivity> implements Provider<TeamDetailActivity>, MembersInjector<TeamDetailActivity> {
  /**
   * Bindings resolved in attach; one supplies the activity's injected field, the other the
   * superclass's members.
   */
  private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
  private Binding<AbstractInjectableFragmentActivity> supertype;

  public TeamDetailActivity$$InjectAdapter() {
    // Registers both the provider key and the "members/" key for TeamDetailActivity.
    super("com.aldevia.farpost2.view.team.TeamDetailActivity", "members/com.aldevia.farpost2.view.team.TeamDetailActivity", false, com.aldevia.farpost2.view.team.TeamDetailActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The key must match how SQLiteCursorLoaderFactory is bound, or linking fails for this
    // activity.
    cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SQLiteCursorLoaderFactory", com.aldevia.farpost2.view.team.TeamDetailActivity.class);
    // Requested under the "members/" key so the superclass's own @Inject fields are filled too.
    supertype = (Binding<AbstractInjectableFragmentActivity>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableFragmentActivity", com.aldevia.farpost2.view.team.TeamDetailActivity.class, false, true);
  }

  /**
   * Used internally to gather the dependencies of the bindings/providers.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies only; construction needs none.
    injectMembersBindings.add(cursorLoaderFactory);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<TeamDetailActivity>}.
   */
  @Override
  public com.aldevia.farpost2.view.team.TeamDetailActivity get() {
    com.aldevia.farpost2.view.team.TeamDetailActivity result = new com.aldevia.farpost2.view.team.TeamDetailActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<TeamDetailActivity>}.
   */
  @Override
  public void injectMembers(com.aldevia.farpost2.view.team.TeamDetailActivity object) {
    // Needs cursorLoaderFactory to stay non-private. This class's field is set before the
    // superclass members are injected.
    object.cursorLoaderFactory = cursorLoaderFactory.get();
    supertype.injectMembers(object);
  }

}
