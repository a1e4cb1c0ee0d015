package br.gov.mpf.pgr.asspa.velocity;

import java.io.Writer;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Stand-in for the client framework, written from its callers: renders a classpath template with
 * Velocity.
 */
public class ProcessTemplate {

	public void process(Map<String, Object> vars, String templatePath, Writer out, String encoding) {
		VelocityEngine engine = new VelocityEngine();
		engine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
		engine.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
		engine.init();
		Template template = engine.getTemplate(templatePath, encoding);
		template.merge(new VelocityContext(vars), out);
	}
}
