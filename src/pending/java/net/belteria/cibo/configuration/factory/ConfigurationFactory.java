/*
 * Declares a factory that builds a Configuration2 from three strings and a CommonOption list, with
 * a validate method taking the same arguments.
 */
package net.belteria.cibo.configuration.factory;

import java.util.List;

import net.belteria.cibo.CommonOption;
import net.belteria.cibo.configuration.Configuration2;

public interface ConfigurationFactory {
   Configuration2 create(String first, String second, String third, List<CommonOption> options);

   boolean validate(String first, String second, String third, List<CommonOption> options);
}
