/*
 * Checks at servlet start-up whether the trscrypt and trsbean native packages load, each only when
 * its init parameter is the string "true". Each check calls into a class that needs the package;
 * any Throwable counts as not deployed and triggers DeployJNI.deploy for that package. If either
 * deploy copied a file, the shared reboot flag makes init end the JVM, so the server must be
 * restarted to pick up the new files.
 */
package com.calbedor.jni.servlet;

import com.calbedor.client.TRSConnection;
import com.calbedor.crypt.KeyAPI;
import com.calbedor.jni.DeployJNI;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * <p>
 * Description: 本Servlet用于检测JNI是否正确部署，并执行自动部署功能
 * </p>
 */
public class JNIDeployServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Written by deployKey or deployJavabean and read at the end of init; it stays false when
	 * every enabled package loads or when deploy copied nothing.
	 */
	private boolean reboot = false;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		System.out.println("#########################################");
		if ("true".equals(config.getInitParameter("trscrypt")))
			deployKey();
		if ("true".equals(config.getInitParameter("javabean")))
			deployJavabean();
		if (reboot) {
			System.out.println("应用程序检测到JNI未正确部署，所以自动为您完成了部署工作，请重新启动应用服务器使其生效！");
			System.out
					.println("Application has detected that the JNI packages had not yet been deployed, so it has done this work for you automatically, please reboot the AppServer to make it available!");
			System.out.println("#########################################");
			// Ends the JVM with status 0 instead of throwing, so the whole server stops, not just
			// this web application.
			System.exit(0);
		}
		System.out.println("#########################################");
	}

	private void deployKey() {
		try {
			// Serves only as a load check: a Throwable here, not any result, is what marks
			// trscrypt as missing.
			KeyAPI.getInstance();
			System.out.println("trscrypt已经部署！");
			System.out.println("trscrypt deployed!");
		} catch (Throwable e) {
			try {
				System.out.println("trscrypt未部署！启动自动部署...");
				System.out.println("trscrypt has not deployed！Start auto deploy...");
				boolean copied = DeployJNI.deploy("trscrypt");
				System.out.println("#部署成功！");
				System.out.println("#Done!");
				// Set only after a successful deploy that copied a file: files already there would
				// fail the same way after a restart. A failed deploy is logged and startup goes on.
				if (copied)
					reboot = true;
			} catch (Throwable t) {
				System.err.println("部署JNI出错！");
				System.err.println("Fail to deploy JNI!");
				t.printStackTrace();
			}
		}
	}

	private void deployJavabean() {
		try {
			// Same load check as in deployKey, applied to trsbean.
			TRSConnection.isDebug();
			System.out.println("trsbean已经部署！");
			System.out.println("trsbean deployed!");
		} catch (Throwable e) {
			try {
				System.out.println("trsbean未部署！启动自动部署...");
				System.out.println("trsbean has not deployed！Start auto deploy...");
				boolean copied = DeployJNI.deploy("trsbean");
				System.out.println("#部署成功！");
				System.out.println("#Done!");
				if (copied)
					reboot = true;
			} catch (Throwable t) {
				System.err.println("部署trsbean出错！");
				System.err.println("Fail to deploy trsbean!");
				t.printStackTrace();
			}
		}
	}
}
