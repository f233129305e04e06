/*
 * Dagger binding that builds AuthorizeTwitterActivity instances and fills their injected Twitter
 * field. The linker calls attach first to resolve the Twitter binding, and getDependencies then
 * reports it as a members-injection dependency. get and injectMembers read that binding, so they
 * rely on attach having run before them.
 */
package com.aldevia.farpost2.twitter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import twitter4j.Twitter;

/**
 * A binding for {@link com.aldevia.farpost2.twitter.AuthorizeTwitterActivity}'s members.
 */
public final class AuthorizeTwitterActivity$$InjectAdapter extends Binding<AuthorizeTwitterActivity>
    implements Provider<AuthorizeTwitterActivity>, MembersInjector<AuthorizeTwitterActivity> {
  private Binding<Twitter> twitter;

  public AuthorizeTwitterActivity$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get() builds a new activity
    // object.
    super("com.aldevia.farpost2.twitter.AuthorizeTwitterActivity", "members/com.aldevia.farpost2.twitter.AuthorizeTwitterActivity", false, com.aldevia.farpost2.twitter.AuthorizeTwitterActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    twitter = (Binding<Twitter>) linker.requestBinding("twitter4j.Twitter", com.aldevia.farpost2.twitter.AuthorizeTwitterActivity.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Only the members set is filled because the activity is built with its no-argument
    // constructor and has no constructor dependencies.
    injectMembersBindings.add(twitter);
  }

  @Override
  public com.aldevia.farpost2.twitter.AuthorizeTwitterActivity get() {
    com.aldevia.farpost2.twitter.AuthorizeTwitterActivity result = new com.aldevia.farpost2.twitter.AuthorizeTwitterActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.aldevia.farpost2.twitter.AuthorizeTwitterActivity object) {
    // Each call asks the Twitter binding again, so whether activities share one client depends on
    // how that binding is scoped.
    object.twitter = twitter.get();
  }
}
