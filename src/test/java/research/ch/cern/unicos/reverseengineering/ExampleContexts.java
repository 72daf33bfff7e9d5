/*
 * Holds the example's two Spring contexts in static fields, built when the class is first used.
 * Every test shares them and gets the same bean objects.
 */
package research.ch.cern.unicos.reverseengineering;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import example.reverseengineering.ReverseEngineeringExample;

/**
 * The example's Spring contexts, created once for all tests.
 */
final class ExampleContexts {

  static final AnnotationConfigApplicationContext FRONT_END = ReverseEngineeringExample.createFrontEndContext();

  static final AnnotationConfigApplicationContext WINCCOA = ReverseEngineeringExample.createWinccoaContext();

  private ExampleContexts() {
  }
}
