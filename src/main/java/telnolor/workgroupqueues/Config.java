// Settings bean of the component; it holds none.
package telnolor.workgroupqueues;

import telnolor.kernel.beans.Bean;

@Bean(name = "config", active = true)
public class Config {
}
