/* Stand-in for the properties of the acquisition software (see README). */
package fr.m2m.capture.properties;

public interface IAutoProperty<T> {
	T getValue();
}
